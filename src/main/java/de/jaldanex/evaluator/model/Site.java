package de.jaldanex.evaluator.model;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * The eBay sites the app can search, with eBay's global id and site id, the web domain, the
 * currency and the share of the price that the site keeps as selling fee.
 */
public enum Site {
    EBAY_DE("de", "EBAY-DE", 77, "www.ebay.de", Locale.GERMANY, "EUR", 0.11, true),
    EBAY_COM("com", "EBAY-US", 0, "www.ebay.com", Locale.US, "USD", 0.1325, false),
    EBAY_AT("at", "EBAY-AT", 16, "www.ebay.at", new Locale("de", "AT"), "EUR", 0.11, true),
    EBAY_CH("ch", "EBAY-CH", 193, "www.ebay.ch", new Locale("de", "CH"), "CHF", 0.09, true),
    EBAY_UK("uk", "EBAY-GB", 3, "www.ebay.co.uk", Locale.UK, "GBP", 0.128, false),
    EBAY_CA("ca", "EBAY-ENCA", 2, "www.ebay.ca", Locale.CANADA, "CAD", 0.1325, false),
    EBAY_COM_AU("au", "EBAY-AU", 15, "www.ebay.com.au", new Locale("en", "AU"), "AUD", 0.134, false),
    EBAY_IE("ie", "EBAY-IE", 205, "www.ebay.ie", new Locale("en", "IE"), "EUR", 0.11, false),
    EBAY_IT("it", "EBAY-IT", 101, "www.ebay.it", Locale.ITALY, "EUR", 0.11, false),
    EBAY_NL("nl", "EBAY-NL", 146, "www.ebay.nl", new Locale("nl", "NL"), "EUR", 0.11, false),
    EBAY_ES("es", "EBAY-ES", 186, "www.ebay.es", new Locale("es", "ES"), "EUR", 0.11, false),
    EBAY_FR("fr", "EBAY-FR", 71, "www.ebay.fr", Locale.FRANCE, "EUR", 0.11, false);

    private final String label;
    private final String globalId;
    private final int siteId;
    private final String domain;
    private final Locale locale;
    private final String currency;
    private final double feeRate;
    private final boolean needsLogin;

    Site(String label, String globalId, int siteId, String domain, Locale locale, String currency,
            double feeRate, boolean needsLogin) {
        this.label = label;
        this.globalId = globalId;
        this.siteId = siteId;
        this.domain = domain;
        this.locale = locale;
        this.currency = currency;
        this.feeRate = feeRate;
        this.needsLogin = needsLogin;
    }

    public String getLabel() {
        return label;
    }

    public String getGlobalId() {
        return globalId;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getDomain() {
        return domain;
    }

    public double getFeeRate() {
        return feeRate;
    }

    /**
     * Whether the site hides shipping costs from visitors who are not signed in.
     */
    public boolean needsLogin() {
        return needsLogin;
    }

    public String getUpdateUrl() {
        return "https://update.jaldanex.de/update/" + label;
    }

    public DateFormat dateFormat() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

    public String formatPrice(double price) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }
}
