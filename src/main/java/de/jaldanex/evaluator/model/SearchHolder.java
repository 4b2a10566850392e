package de.jaldanex.evaluator.model;

import java.util.Stack;

/**
 * The shown result, the results before it for undo, and the store of the shown result that the
 * filter, the item list and the charts work on.
 */
public class SearchHolder {
    public static SearchResult current;
    public static Stack<SearchResult> history = new Stack<>();
    public static CategoryStore categoryStore;
}
