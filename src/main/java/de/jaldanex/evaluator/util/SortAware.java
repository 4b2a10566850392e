package de.jaldanex.evaluator.util;

/**
 * A screen that has a say in the toolbar's up button.
 */
public interface SortAware {
    /**
     * True when the screen used the press itself.
     */
    boolean onHomePressed();
}
