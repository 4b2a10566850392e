package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.licensing.c_2;

import de.jaldanex.evaluator.core.LicenseConfig;
import de.jaldanex.evaluator.free.R;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void refusedLicenceFinishesTheActivity() {
        LicenseConfig.checked = false;
        start();
        assertEquals(1, c_2.a_2.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheSearchScreenAndTheOnboardingOnlyOnFirstStart() {
        settingsFirstStartNotDone();
        start();
        assertTrue(searchFragment() != null && searchFragment().isVisible());
        assertEquals(activity.getString(R.string.title_search), activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("first_start_dialog") != null);
    }

    private void settingsFirstStartNotDone() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity == null
                ? org.robolectric.RuntimeEnvironment.getApplication() : activity).edit()
                .putBoolean("first_start_done", false).commit();
    }
}
