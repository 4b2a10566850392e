package de.jaldanex.evaluator.util;

/**
 * The orders the item list offers.
 */
public class Sorting {
    public enum SortOption {
        PRICE_ASC, PRICE_DESC, PRICE_W_SHIP_ASC, PRICE_W_SHIP_DESC, DATE_ASC, DATE_DESC, NAME_ASC, NAME_DESC
    }
}
