/*
 * Base for the Robolectric screen tests. One stub server runs per test class. Before each test,
 * prepare wipes the static search state, stores the server's base URL in the default preferences
 * and marks onboarding done, so start() must come after it. Tests drive MainActivity on the main
 * looper and use waitFor where the app's own threads must reach the server. finish tears down the
 * last activity that start built.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import de.jaldanex.evaluator.core.LicenseConfig;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the stub server of stubs/ for each test class, points the app at it and starts
 * MainActivity as the app joins it; tests begin behind the licence gate, which they set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static because the class-level hooks that create and stop it are static, so all tests of one
     * class share one server.
     */
    static StubServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startServer() {
        server = new StubServer(new File("stubs/server"));
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void prepare() {
        // Opens the gate for every test; a test that wants the refusal path sets it to false again
        // before calling start.
        LicenseConfig.checked = true;
        // These holders are static and outlive a test in the same JVM, so without this reset a
        // result, history or category store from the previous test would already be on screen.
        SearchHolder.current = null;
        SearchHolder.history.clear();
        SearchHolder.categoryStore = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // commit writes synchronously, so the URL is stored before the activity first reads its
        // settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppSettings.KEY_SERVICE_URL, server.baseUrl()).commit();
        settings().markFirstStartDone();
    }

    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    AppSettings settings() {
        return EvalApp.get(RuntimeEnvironment.getApplication()).getSettings();
    }

    MainActivity start() {
        return start(null);
    }

    MainActivity start(Intent intent) {
        // setup runs the activity through create, start and resume; the idle after it runs the
        // tasks those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads talk to the server.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds with a 25 ms sleep each, about ten seconds of waiting, before the
        // test fails.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    Fragment current() {
        return activity.getCurrentFragment();
    }

    SearchFragment searchFragment() {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void search(final String query) throws Exception {
        searchFragment().onQueryTextSubmit(query);
        // The query check keeps an earlier search, still held as current, from ending the wait;
        // the wait also needs the switcher on child 0 before any figures are read.
        waitFor(() -> SearchHolder.current != null && query.equals(SearchHolder.current.getQuery())
                && searchFragment().mResultSwitcher.getDisplayedChild() == 0);
    }

    boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
