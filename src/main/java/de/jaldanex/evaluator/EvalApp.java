/*
 * Builds the app-wide objects once in onCreate, before any activity runs. get(context) hands them
 * out from the single Application instance, so every screen shares one preference store, settings
 * object, HTTP client and search history.
 */
package de.jaldanex.evaluator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.jaldanex.evaluator.core.HttpClient;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.data.SearchHistory;
import de.jaldanex.evaluator.util.Analytics;

/**
 * The application: holds the preferences, the settings, the HTTP client and the search history.
 */
public class EvalApp extends Application {
    private SharedPreferences preferences;
    private AppSettings settings;
    private HttpClient client;
    private SearchHistory searchHistory;

    public static EvalApp get(Context context) {
        // Works from any Context of this app, because getApplicationContext returns the
        // Application instance. The cast fails if that instance is not an EvalApp.
        return (EvalApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read first, because the settings and the history both wrap it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new AppSettings(preferences);
        client = new HttpClient(this);
        searchHistory = new SearchHistory(preferences);
        // Analytics follows the stored tracking choice from the very start of the process.
        Analytics.setEnabled(settings.isTrackingEnabled());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public HttpClient getClient() {
        return client;
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }
}
