package de.jaldanex.evaluator.util;

/**
 * A screen that has a say in the back button and can open the search filter.
 */
public interface FilterAware {
    /**
     * True when the screen used the press itself.
     */
    boolean onBackPressed();

    void showFilterDialog();
}
