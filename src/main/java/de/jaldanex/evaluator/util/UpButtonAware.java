package de.jaldanex.evaluator.util;

/**
 * A screen that has a say in the toolbar's up button.
 */
public interface UpButtonAware {
    /**
     * True when the screen used the press itself.
     */
    boolean onHomePressed();
}
