package de.jaldanex.evaluator.model;

/**
 * One completed listing. Shipping is hidden when eBay sent no shipping information at all (as for
 * visitors who are not signed in), and unknown when it sent a type without a cost.
 */
public class EbayItem {
    private final long id;
    private final String title;
    private final String subtitle;
    private final String imageUrl;
    private final long categoryId;
    private final ListingType listingType;
    private final double price;
    private final Double shippingCost;
    private final boolean shippingHidden;
    private final boolean sold;
    private final long endTime;
    private final Site site;

    public EbayItem(long id, String title, String subtitle, String imageUrl, long categoryId,
            ListingType listingType, double price, Double shippingCost, boolean shippingHidden,
            boolean sold, long endTime, Site site) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.categoryId = categoryId;
        this.listingType = listingType;
        this.price = price;
        this.shippingCost = shippingCost;
        this.shippingHidden = shippingHidden;
        this.sold = sold;
        this.endTime = endTime;
        this.site = site;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public ListingType getListingType() {
        return listingType;
    }

    public double getPrice() {
        return price;
    }

    public String getFormattedPrice() {
        return site.formatPrice(price);
    }

    public boolean isShippingHidden() {
        return shippingHidden;
    }

    public boolean isShippingUnknown() {
        return shippingCost == null;
    }

    /**
     * 0 when the cost is not known.
     */
    public double getShippingCost() {
        return shippingCost == null ? 0 : shippingCost;
    }

    public String getShippingCostText() {
        return site.formatPrice(getShippingCost());
    }

    public double getPriceWithShipping() {
        return price + getShippingCost();
    }

    public boolean isSold() {
        return sold;
    }

    public long getEndTime() {
        return endTime;
    }

    public Site getSite() {
        return site;
    }
}
