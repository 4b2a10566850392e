package de.jaldanex.evaluator.model;

/**
 * A message that eBay sent with a result, shown once with it; the text may hold HTML.
 */
public class ResultMessage {
    private final String text;

    public ResultMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
