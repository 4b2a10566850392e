package de.jaldanex.evaluator.dialogs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.g_2;
import android.support.v4.app.m;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.views.OnboardingPagerAdapter;

/**
 * Onboarding pager shown until the user passes its last page.
 */
public class FirstStartDialogFragment extends g_2 {

    private Unbinder unbinder;

    ViewPager mViewPager;
    TabLayout mTabs;
    Button mButtonOk;

    public void onClick() {
        // Only on the last tab does the button finish onboarding; otherwise it goes one page on.
        boolean lastView = mTabs.getSelectedTabPosition() == mTabs.getTabCount() - 1;
        if (lastView) {
            AppSettings settings = EvalApp.from(n()).getAppSettings();
            // Marking done makes show() skip the dialog from now on.
            settings.markFirstStartDone();
            ka();
        } else {
            mViewPager.a(mViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override public void T() {
        super.T();
        unbinder.a();
    }

    @Override public int ma() {
        return R.style.Theme_AppCompat_Light_Dialog;
    }

    @Override public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the view is created; requesting it later fails.
        la().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so onboarding can only be left through the button.
        j(false);

        View view = LayoutInflater.from(g()).inflate(R.layout.dialog_first_start, container, false);
        unbinder = ButterKnife.a(this, view);

        setupPager();
        return view;
    }

    private void setupPager() {
        mViewPager.setAdapter(new OnboardingPagerAdapter(n()));
        mTabs.setupWithViewPager(mViewPager);
        mTabs.a(new FirstStartTabListener(this));
    }

    public static void show(m activity) {
        // Shows only if onboarding was not already finished.
        if (!EvalApp.from(activity).getAppSettings().isFirstStartDone()) {
            g_2 dialog =
                    new FirstStartDialogFragment();
            dialog.a(activity.d(), "first_start_dialog");
        }
    }

}
