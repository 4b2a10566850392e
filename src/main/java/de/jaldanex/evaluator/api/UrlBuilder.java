/*
 * Each address is first built for the real host and then passed through UrlFormatter.formatUrl
 * with the service URL setting. That setting can replace scheme, host and port while path and
 * query stay. forSite reads the setting from the application, while the constructor takes it
 * directly, with null meaning the real hosts.
 */
package de.jaldanex.evaluator.api;

import android.content.Context;
import android.net.Uri;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.data.UrlFormatter;
import de.jaldanex.evaluator.model.ConditionFilter;
import de.jaldanex.evaluator.model.Site;

/**
 * Builds the addresses of eBay's services for a site: the Finding API's completed items with the
 * category histogram, the search suggestions, the item page and the sign-in page.
 */
public class UrlBuilder {
    /**
     * Sent as the page size of every completed-items request.
     */
    public static final int ENTRIES_PER_PAGE = 20;
    private static final String FINDING_URL = "https://svcs.ebay.com/services/search/FindingService/v1";
    private static final String SUGGESTION_URL = "https://autosug.ebay.com/autosug";

    private final String serviceUrl;
    private final Site site;

    public UrlBuilder(String serviceUrl, Site site) {
        this.serviceUrl = serviceUrl;
        this.site = site;
    }

    public static UrlBuilder forSite(Context context, Site site) {
        return new UrlBuilder(EvalApp.get(context).getSettings().getServiceUrl(), site);
    }

    /**
     * Keywords may be null for a category search, and a category id of 0 or less means none.
     */
    public String getCompletedItemsUrl(String keywords, long categoryId, ConditionFilter condition,
            String globalId, int page) {
        // Uri.Builder encodes each appended value, so keywords with spaces or ampersands stay one
        // parameter.
        Uri.Builder builder = Uri.parse(UrlFormatter.formatUrl(serviceUrl, FINDING_URL)).buildUpon()
                .appendQueryParameter("OPERATION-NAME", "findCompletedItems")
                .appendQueryParameter("SERVICE-VERSION", "1.13.0")
                .appendQueryParameter("RESPONSE-DATA-FORMAT", "JSON")
                .appendQueryParameter("GLOBAL-ID", globalId);
        // Blank keywords are left out instead of being sent empty. For example, "  lego " is sent
        // as keywords=lego.
        if (keywords != null && !keywords.trim().isEmpty()) {
            builder.appendQueryParameter("keywords", keywords.trim());
        }
        if (categoryId > 0) {
            builder.appendQueryParameter("categoryId", String.valueOf(categoryId));
        }
        // A condition whose value is null adds no filter. The condition argument itself must not
        // be null.
        if (condition.getValue() != null) {
            builder.appendQueryParameter("itemFilter(0).name", "Condition")
                    .appendQueryParameter("itemFilter(0).value", condition.getValue());
        }
        return builder.appendQueryParameter("outputSelector(0)", "CategoryHistogram")
                .appendQueryParameter("paginationInput.entriesPerPage", String.valueOf(ENTRIES_PER_PAGE))
                .appendQueryParameter("paginationInput.pageNumber", String.valueOf(page))
                .build().toString();
    }

    public String getSuggestionUrl(String prefix) {
        // Built by joining strings, so only the prefix is encoded here.
        return UrlFormatter.formatUrl(serviceUrl, SUGGESTION_URL) + "?kwd=" + Uri.encode(prefix)
                + "&sId=" + site.getSiteId();
    }

    public String getItemBaseUrl() {
        return UrlFormatter.formatUrl(serviceUrl, "https://" + site.getDomain() + "/itm/");
    }

    /**
     * Where the sign-in page sends the browser on, with the user name added.
     */
    public String getSignedInUrl() {
        // The sign-in screen compares page addresses against this prefix to spot the finished
        // sign-in. Both addresses pass through formatUrl, so they match under a replaced host too.
        return UrlFormatter.formatUrl(serviceUrl, "https://" + site.getDomain() + "/signedin");
    }

    public String getSignInUrl() {
        return UrlFormatter.formatUrl(serviceUrl, "https://signin." + site.getDomain().replace("www.", "")
                + "/ws/eBayISAPI.dll?SignIn&ru=" + Uri.encode(getSignedInUrl()));
    }

    public String formatPrice(int price) {
        return site.formatPrice(price);
    }
}
