package de.jaldanex.evaluator.model;

/**
 * A query offered while typing, from eBay or from the own search history.
 */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
