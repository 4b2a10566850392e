package de.jaldanex.evaluator.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The items and categories that a search found, page by page, and the filter applied to them.
 * Items whose title holds a stop word are kept out when they arrive.
 */
public class CategoryStore {
    /**
     * Below this many items the charts say little, so more history is offered until every page is
     * loaded.
     */
    static final int ENOUGH_ITEMS = 100;

    private final Site site;
    private final String query;
    private final Category category;
    private final ConditionFilter condition;
    private final Set<String> stopWords;
    private final List<EbayItem> items = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private SearchFilter filter;
    private int lastPage;
    private int totalPages;

    public CategoryStore(Site site, String query, Category category, ConditionFilter condition,
            Set<String> stopWords, SearchFilter filter) {
        this.site = site;
        this.query = query;
        this.category = category;
        this.condition = condition;
        this.stopWords = stopWords;
        this.filter = filter;
    }

    /**
     * The histogram of the first page names the categories; later pages only add items.
     */
    public synchronized void addPage(List<EbayItem> pageItems, List<Category> histogram, int page,
            int totalPages) {
        for (EbayItem item : pageItems) {
            if (!hasStopWord(item.getTitle())) {
                items.add(item);
            }
        }
        if (lastPage == 0) {
            categories.addAll(histogram);
        }
        lastPage = page;
        this.totalPages = totalPages;
    }

    private boolean hasStopWord(String title) {
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : stopWords) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With filtered set, only the items that pass the filter.
     */
    public synchronized List<EbayItem> getItems(boolean filtered) {
        List<EbayItem> result = new ArrayList<>();
        for (EbayItem item : items) {
            if (!filtered || filter == null || filter.accepts(item, query)) {
                result.add(item);
            }
        }
        return result;
    }

    public List<EbayItem> getSoldItems(ListingType type, boolean filtered) {
        List<EbayItem> result = new ArrayList<>();
        for (EbayItem item : getItems(filtered)) {
            if (item.isSold() && type.includes(item.getListingType())) {
                result.add(item);
            }
        }
        return result;
    }

    public int getItemCount() {
        return getItems(true).size();
    }

    public int getSoldItemCount() {
        return getSoldItems(ListingType.ALL, true).size();
    }

    public synchronized boolean hasEnoughData() {
        return lastPage >= totalPages || items.size() >= ENOUGH_ITEMS;
    }

    public synchronized float getMinPrice() {
        float min = items.isEmpty() ? 0 : Float.MAX_VALUE;
        for (EbayItem item : items) {
            min = Math.min(min, (float) item.getPrice());
        }
        return min;
    }

    public synchronized float getMaxPrice() {
        float max = 0;
        for (EbayItem item : items) {
            max = Math.max(max, (float) item.getPrice());
        }
        return max;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public SearchFilter getFilter() {
        return filter;
    }

    public void setFilter(SearchFilter filter) {
        this.filter = filter;
    }

    public Site getSite() {
        return site;
    }

    public String getQuery() {
        return query;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * 0 when the search had no category.
     */
    public long getCategoryId() {
        return category != null ? category.getId() : 0;
    }

    public ConditionFilter getCondition() {
        return condition;
    }

    public synchronized int getLastPage() {
        return lastPage;
    }
}
