/*
 * Wraps the shared preferences with typed getters and setters. Each write goes through apply,
 * which updates the in-memory values at once and stores them in the background. Per-site values
 * use keys ending with the site's enum name, so setSite changes which user name and bookmarks the
 * other methods see. Bookmarks are kept as a JSON array string and rebuilt on each read.
 */
package de.jaldanex.evaluator.data;

import android.content.SharedPreferences;

import de.jaldanex.evaluator.api.UrlBuilder;
import de.jaldanex.evaluator.model.Bookmark;
import de.jaldanex.evaluator.model.SearchFilter;
import de.jaldanex.evaluator.model.SearchResult;
import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.util.Sorting;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The user's settings, kept in the preferences. Bookmarks and the signed-in user belong to a site.
 */
public class AppSettings {
    /**
     * Points every service address at another host (scheme, host and port), for a local
     * replacement of the services; unset means the real hosts.
     */
    public static final String KEY_SERVICE_URL = "service_url";

    private final SharedPreferences preferences;

    public AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getServiceUrl() {
        // null when unset. UrlFormatter also treats an empty string as unset.
        return preferences.getString(KEY_SERVICE_URL, null);
    }

    public Site getSite() {
        // Stored as the enum name. A stored name that Site lacks makes valueOf throw
        // IllegalArgumentException.
        return Site.valueOf(preferences.getString("site", Site.EBAY_DE.name()));
    }

    public void setSite(Site site) {
        preferences.edit().putString("site", site.name()).apply();
    }

    public String getSiteCode() {
        return getSite().getGlobalId();
    }

    public UrlBuilder getUrlBuilder() {
        // A new builder on each call, so it follows later changes of site or service URL.
        return new UrlBuilder(getServiceUrl(), getSite());
    }

    public int getLastMotdId() {
        return preferences.getInt("last_motd_id", 0);
    }

    public void setLastMotdId(int id) {
        preferences.edit().putInt("last_motd_id", id).apply();
    }

    public String getStopwords() {
        return preferences.getString("stopwords", "");
    }

    public void setStopwords(String stopwords) {
        preferences.edit().putString("stopwords", stopwords).apply();
    }

    /**
     * The stop words, lower case, split at commas and white space.
     */
    public Set<String> getStopwordSet() {
        Set<String> words = new HashSet<>();
        // For example, "The, a  OF" gives {the, a, of}. A leading separator makes split return an
        // empty first element, and an empty setting gives one empty string; the isEmpty check
        // drops both.
        for (String word : getStopwords().toLowerCase(Locale.ROOT).split("[,\\s]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * The filter a new search starts with: none, or exact mode when that is the default.
     */
    public SearchFilter getFilter() {
        // Callers get null, not an empty filter, when exact mode is not the default.
        if (!isExactModeDefault()) {
            return null;
        }
        // Exact mode is on, with 0 and Integer.MAX_VALUE as the other two values.
        SearchFilter filter = new SearchFilter(0, Integer.MAX_VALUE);
        filter.setExactMode(true);
        return filter;
    }

    public boolean isExactModeDefault() {
        return preferences.getBoolean("exact_mode_default", false);
    }

    public void setExactModeDefault(boolean exactMode) {
        preferences.edit().putBoolean("exact_mode_default", exactMode).apply();
    }

    public boolean isCrashlyticsEnabled() {
        // Defaults to true, so this and tracking are on until the user turns them off.
        return preferences.getBoolean("crashlytics", true);
    }

    public void setCrashlyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean("crashlytics", enabled).apply();
    }

    public boolean isTrackingEnabled() {
        return preferences.getBoolean("tracking", true);
    }

    public void setTrackingEnabled(boolean enabled) {
        preferences.edit().putBoolean("tracking", enabled).apply();
    }

    public Sorting.SortOption getSortOption() {
        // Same rule as getSite: an unknown stored name throws IllegalArgumentException.
        return Sorting.SortOption.valueOf(preferences.getString("sort", Sorting.SortOption.DATE_DESC.name()));
    }

    public void setSortOption(Sorting.SortOption sortOption) {
        preferences.edit().putString("sort", sortOption.name()).apply();
    }

    public boolean isFirstStartDone() {
        return preferences.getBoolean("first_start_done", false);
    }

    public void markFirstStartDone() {
        preferences.edit().putBoolean("first_start_done", true).apply();
    }

    /**
     * The user signed in on the current site, or null.
     */
    public String getUserName() {
        // For example, on site EBAY_DE the key is user_EBAY_DE. Each other site reads null until
        // someone signs in there.
        return preferences.getString("user_" + getSite().name(), null);
    }

    public void setUserName(String userName) {
        preferences.edit().putString("user_" + getSite().name(), userName).apply();
    }

    public void addQueryToHistory(String query) {
        // A new SearchHistory on the same preferences, so it edits the same stored list as the
        // application's history object.
        new SearchHistory(preferences).add(query);
    }

    public List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        try {
            // Malformed text gives an empty list. A bad element ends the loop, and the bookmarks
            // read before it are kept.
            JSONArray array = new JSONArray(preferences.getString("bookmarks_" + getSite().name(), "[]"));
            for (int i = 0; i < array.length(); i++) {
                bookmarks.add(new Bookmark(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Broken bookmarks are dropped.
        }
        return bookmarks;
    }

    private void saveBookmarks(List<Bookmark> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            for (Bookmark bookmark : bookmarks) {
                array.put(bookmark.toJson());
            }
        } catch (JSONException e) {
            // Turned into an unchecked exception, so callers need no JSONException handling.
            throw new IllegalStateException(e);
        }
        // Replaces the whole stored list of the current site.
        preferences.edit().putString("bookmarks_" + getSite().name(), array.toString()).apply();
    }

    /**
     * Saves the category search of the result; false when it has no category or is saved already.
     */
    public boolean addBookmark(SearchResult result) {
        // Only a result with a category can be bookmarked.
        if (result.getCategory() == null) {
            return false;
        }
        Bookmark bookmark = new Bookmark(result.getCategory().getId(), result.getCategory().getName(),
                result.getCategory().getParentId(), result.getCondition());
        List<Bookmark> bookmarks = getBookmarks();
        // equals compares category id and condition only, so the same category under another name
        // counts as already saved.
        if (bookmarks.contains(bookmark)) {
            return false;
        }
        bookmarks.add(bookmark);
        saveBookmarks(bookmarks);
        return true;
    }

    public void removeBookmark(Bookmark bookmark) {
        List<Bookmark> bookmarks = getBookmarks();
        // remove uses equals, so it drops an entry with the same category id and condition. A
        // bookmark that is not present leaves the list unchanged, but the list is still written.
        bookmarks.remove(bookmark);
        saveBookmarks(bookmarks);
    }
}
