package de.jaldanex.evaluator.model;

/**
 * How an item was offered. ALL only selects items of every type.
 */
public enum ListingType {
    AUCTION, BUY_NOW, OFFER, ALL;

    /**
     * Buy-now figures include the items that also took offers.
     */
    public boolean includes(ListingType type) {
        return this == ALL || this == type || (this == BUY_NOW && type == OFFER);
    }
}
