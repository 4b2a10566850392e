/*
 * Checks what start does with the gate closed, where the activity finishes, and with onboarding
 * not yet done, where the search screen and the onboarding dialog both appear.
 */
package de.jaldanex.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.android.vending.licensing.c_2;

import de.jaldanex.evaluator.core.LicenseConfig;
import de.jaldanex.evaluator.free.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void refusedLicenceFinishesTheActivity() {
        // prepare opened the gate; closing it again must come before start.
        LicenseConfig.checked = false;
        start();
        assertEquals(1, c_2.a_2.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheSearchScreenAndTheOnboardingOnlyOnFirstStart() {
        // Undoes the onboarding mark set in prepare.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_start_done", false).commit();
        start();
        assertTrue(searchFragment() != null && searchFragment().isVisible());
        assertEquals(activity.getString(R.string.title_search), activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("first_start_dialog") != null);
    }
}
