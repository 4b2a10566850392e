package de.jaldanex.evaluator.util;

import android.app.AlertDialog;
import android.util.Log;

import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.ConditionFilter;

/**
 * Usage tracking. No tracking service is built in: events go to the log, and only while tracking
 * is on (read from the settings at start, so a change takes effect after a restart).
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static boolean enabled;

    public enum Event {
        StartedExternally, BookmarkSelected, BookmarkSaved, CategorySelected, ClearHistory, ScanSuccess,
        ToggleShowSoldOnly, SortResult, ShowItemWebView, LoadItemHistory, ToggleExactMode,
        ToggleCrashlytics, ToggleTracking
    }

    public enum Screen {
        Help, Settings, Bookmarks, About, CategoryChooser, BrowseItems, Analytics, Filter, WebViewLogin
    }

    public static void setEnabled(boolean trackingEnabled) {
        enabled = trackingEnabled;
    }

    private static void log(String text) {
        if (enabled) {
            Log.i(TAG, text);
        }
    }

    public static void track(Event event) {
        log("event " + event);
    }

    public static void track(Event event, boolean value) {
        log("event " + event + " " + value);
    }

    public static void trackEvent(Event event) {
        track(event);
    }

    public static void trackToggle(Event event, boolean value) {
        track(event, value);
    }

    public static void trackScan(Event event) {
        track(event);
    }

    /**
     * The integrator returns a dialog when it had to offer the scanner app first.
     */
    public static void trackScanStart(AlertDialog installDialog) {
        log("scan started" + (installDialog != null ? ", scanner missing" : ""));
    }

    public static void trackScreen(Screen screen) {
        log("screen " + screen);
    }

    public static void trackQuerySearch(String query, ConditionFilter condition, int siteId) {
        log("query search " + condition + " on site " + siteId);
    }

    public static void trackCategorySearch(Category category, ConditionFilter condition, int siteId) {
        log("category search " + (category != null ? category.getId() : 0) + " " + condition + " on site " + siteId);
    }
}
