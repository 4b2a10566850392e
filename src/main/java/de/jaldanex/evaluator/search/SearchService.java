package de.jaldanex.evaluator.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.api.UrlBuilder;
import de.jaldanex.evaluator.core.HttpClient;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.ConditionFilter;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.SearchFilter;
import de.jaldanex.evaluator.model.SearchResult;
import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.model.Suggestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Searches eBay's completed items through the Finding API off the main thread and hands each page
 * back on the main thread; cancel() drops the answer of a running search.
 */
public class SearchService {

    public interface ResultCallback {
        void onResult(CategoryStore result);

        void onError(Exception e);
    }

    public interface SuggestionListener {
        /**
         * May be called off the main thread.
         */
        void onSuggestionsLoaded(String query, List<Suggestion> suggestions);
    }

    private final Context context;
    private final HttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised by every search and by cancel(); an answer of an older generation is dropped.
     */
    private final AtomicInteger generation = new AtomicInteger();

    public SearchService(Context context) {
        this.context = context.getApplicationContext();
        this.client = EvalApp.get(context).getClient();
    }

    private AppSettings settings() {
        return EvalApp.get(context).getSettings();
    }

    private UrlBuilder urls(Site site) {
        return new UrlBuilder(settings().getServiceUrl(), site);
    }

    public int getSiteId() {
        return settings().getSite().getSiteId();
    }

    public void search(String query, Set<String> stopWords, ConditionFilter condition, SearchFilter filter,
            ResultCallback callback) {
        Site site = settings().getSite();
        load(new SearchResult(site, query, null, condition, stopWords, filter),
                urls(site).getCompletedItemsUrl(query, 0, condition, site.getGlobalId(), 1), 1, callback);
    }

    /**
     * A category search has no keywords, so its query is empty.
     */
    public void searchCategory(Category category, ConditionFilter condition, ResultCallback callback) {
        Site site = settings().getSite();
        load(new SearchResult(site, "", category, condition, settings().getStopwordSet(), settings().getFilter()),
                urls(site).getCompletedItemsUrl(null, category.getId(), condition, site.getGlobalId(), 1), 1,
                callback);
    }

    /**
     * Loads one more page of the store's search and adds it to the store.
     */
    public void loadHistory(CategoryStore store, Category category, String query, int page, ResultCallback callback) {
        load(store, urls(store.getSite()).getCompletedItemsUrl(query, category.getId(), store.getCondition(),
                store.getSite().getGlobalId(), page), page, callback);
    }

    /**
     * The same for a search without a category object, on the given site; the completed-items search
     * itself needs no user name.
     */
    public void loadHistory(CategoryStore store, long categoryId, String username, String query, String siteCode,
            int page, ResultCallback callback) {
        load(store, urls(store.getSite()).getCompletedItemsUrl(query, categoryId, store.getCondition(), siteCode,
                page), page, callback);
    }

    public void cancel() {
        generation.incrementAndGet();
    }

    private void load(final CategoryStore store, final String url, final int page, final ResultCallback callback) {
        final int current = generation.incrementAndGet();
        client.execute(new Runnable() {
            @Override
            public void run() {
                final List<EbayItem> items = new ArrayList<>();
                final List<Category> categories = new ArrayList<>();
                Exception error = null;
                int totalPages = 0;
                try {
                    totalPages = parse(client.get(url), store.getSite(), items, categories);
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                final int pages = totalPages;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation.get()) {
                            return;
                        }
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            store.addPage(items, categories, page, pages);
                            callback.onResult(store);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a findCompletedItems answer into items and the category histogram; returns the number of
     * pages.
     */
    static int parse(String json, Site site, List<EbayItem> items, List<Category> categories)
            throws JSONException, IOException {
        JSONObject response = new JSONObject(json).getJSONArray("findCompletedItemsResponse").getJSONObject(0);
        if ("Failure".equals(first(response, "ack"))) {
            JSONObject error = object(object(response, "errorMessage"), "error");
            throw new IOException(error != null ? first(error, "message") : "eBay refused the search");
        }
        JSONArray found = object(response, "searchResult").optJSONArray("item");
        for (int i = 0; found != null && i < found.length(); i++) {
            items.add(parseItem(found.getJSONObject(i), site));
        }
        JSONObject container = object(response, "categoryHistogramContainer");
        JSONArray histogram = container != null ? container.optJSONArray("categoryHistogram") : null;
        for (int i = 0; histogram != null && i < histogram.length(); i++) {
            JSONObject top = histogram.getJSONObject(i);
            long topId = Long.parseLong(first(top, "categoryId"));
            categories.add(new Category(topId, first(top, "categoryName"), 0,
                    Integer.parseInt(first(top, "count")), true, 0));
            JSONArray children = top.optJSONArray("childCategoryHistogram");
            for (int j = 0; children != null && j < children.length(); j++) {
                JSONObject child = children.getJSONObject(j);
                categories.add(new Category(Long.parseLong(first(child, "categoryId")), first(child, "categoryName"),
                        topId, Integer.parseInt(first(child, "count")), false, 1));
            }
        }
        String totalPages = first(object(response, "paginationOutput"), "totalPages");
        return totalPages != null ? Integer.parseInt(totalPages) : 1;
    }

    private static EbayItem parseItem(JSONObject item, Site site) throws JSONException {
        JSONObject listing = object(item, "listingInfo");
        JSONObject status = object(item, "sellingStatus");
        JSONObject shipping = object(item, "shippingInfo");
        String type = first(listing, "listingType");
        ListingType listingType = type.startsWith("Auction") ? ListingType.AUCTION
                : "true".equals(first(listing, "bestOfferEnabled")) ? ListingType.OFFER : ListingType.BUY_NOW;
        Double shippingCost = null;
        if (shipping != null && object(shipping, "shippingServiceCost") != null) {
            shippingCost = Double.valueOf(object(shipping, "shippingServiceCost").getString("__value__"));
        } else if (shipping != null && "Free".equals(first(shipping, "shippingType"))) {
            shippingCost = 0.0;
        }
        return new EbayItem(Long.parseLong(first(item, "itemId")), first(item, "title"), first(item, "subtitle"),
                first(item, "galleryURL"), Long.parseLong(first(object(item, "primaryCategory"), "categoryId")),
                listingType, Double.parseDouble(object(status, "currentPrice").getString("__value__")), shippingCost,
                shipping == null, "EndedWithSales".equals(first(status, "sellingState")),
                parseTime(first(listing, "endTime")), site);
    }

    private static long parseTime(String time) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new JSONException("Bad end time " + time);
        }
    }

    /**
     * eBay wraps every value in an array of one.
     */
    private static JSONObject object(JSONObject parent, String key) {
        JSONArray array = parent != null ? parent.optJSONArray(key) : null;
        return array != null ? array.optJSONObject(0) : null;
    }

    private static String first(JSONObject parent, String key) {
        JSONArray array = parent != null ? parent.optJSONArray(key) : null;
        return array != null && !array.isNull(0) ? array.optString(0) : null;
    }

    /**
     * Suggestions from the own search history first, then eBay's; eBay's are left out when they
     * cannot be had.
     */
    public void loadSuggestions(final String query, final SuggestionListener listener) {
        final String url = urls(settings().getSite()).getSuggestionUrl(query);
        client.execute(new Runnable() {
            @Override
            public void run() {
                List<String> texts = new ArrayList<>(EvalApp.get(context).getSearchHistory().find(query));
                try {
                    JSONArray found = new JSONObject(client.get(url)).getJSONObject("res").getJSONArray("sug");
                    for (int i = 0; i < found.length(); i++) {
                        if (!texts.contains(found.getString(i))) {
                            texts.add(found.getString(i));
                        }
                    }
                } catch (Exception e) {
                    // Only the history then.
                }
                List<Suggestion> suggestions = new ArrayList<>();
                for (String text : texts) {
                    suggestions.add(new Suggestion(text));
                }
                listener.onSuggestionsLoaded(query, suggestions);
            }
        });
    }
}
