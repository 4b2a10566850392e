package de.jaldanex.evaluator.model;

/**
 * The item conditions the search offers, in the order of R.array.condition_values, with the value
 * of eBay's Condition item filter (none for ALL).
 */
public enum ConditionFilter {
    ALL(null), NEW("1000"), USED("3000"), DEFECTIVE("7000"), NOT_AVAILABLE("Unspecified");

    private final String value;

    ConditionFilter(String value) {
        this.value = value;
    }

    public int getIndex() {
        return ordinal();
    }

    public String getValue() {
        return value;
    }
}
