/*
 * Keeps the queries as one JSON array string under a single preference key, newest first. Each
 * call reloads that string, so several SearchHistory objects on the same preferences see each
 * other's changes. add moves a repeated query to the front and keeps at most MAX_SIZE entries.
 */
package de.jaldanex.evaluator.data;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The queries searched before, newest first, kept in the preferences.
 */
public class SearchHistory {
    private static final String KEY = "search_history";
    private static final int MAX_SIZE = 50;

    private final SharedPreferences preferences;

    public SearchHistory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private List<String> load() {
        List<String> queries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                queries.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A broken entry starts a new history.
        }
        return queries;
    }

    public void add(String query) {
        List<String> queries = load();
        // Removes the first entry with exactly equal text, so "Lego" and "lego" stay as two
        // entries.
        queries.remove(query);
        queries.add(0, query);
        // For example, 50 stored queries plus a new one make 51, and the oldest, at index 50, is
        // dropped.
        if (queries.size() > MAX_SIZE) {
            queries.remove(MAX_SIZE);
        }
        preferences.edit().putString(KEY, new JSONArray(queries).toString()).apply();
    }

    /**
     * The queries that start with the prefix, ignoring case.
     */
    public List<String> find(String prefix) {
        List<String> result = new ArrayList<>();
        for (String query : load()) {
            // An empty prefix matches every query, and the result keeps the stored newest-first
            // order.
            if (query.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
                result.add(query);
            }
        }
        return result;
    }

    public void clear() {
        preferences.edit().remove(KEY).apply();
    }
}
