/*
 * Shows a non-cancelable onboarding dialog with paged tabs, only until first start is marked done.
 * show() checks the settings flag. onCreateView removes the window title, binds the views and
 * links the ViewPager with the TabLayout. The OK button's handler either advances one page or, on
 * the last tab, marks first start done and dismisses. FirstStartTabListener relabels the button
 * whenever a tab is selected.
 */
package de.jaldanex.evaluator.dialogs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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

public class FirstStartDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    ViewPager mViewPager;
    TabLayout mTabs;
    Button mButtonOk;

    public void onClick() {
        // The last page is detected from the selected tab; for example, with 4 tabs, position 3 is
        // last and finishes onboarding.
        boolean lastView = mTabs.getSelectedTabPosition() == mTabs.getTabCount() - 1;
        if (lastView) {
            AppSettings settings = EvalApp.get(getContext()).getSettings();
            settings.markFirstStartDone();
            dismiss();
        } else {
            // Advancing the pager also moves the linked tab, which fires the tab listener that
            // relabels the button.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public int getTheme() {
        return R.style.Theme_AppCompat_Light_Dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added to the window, which
        // is why this comes first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; the button on the last page
        // does, after setting the done flag.
        setCancelable(false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_first_start, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupPager();
        return view;
    }

    private void setupPager() {
        mViewPager.setAdapter(new OnboardingPagerAdapter(getContext()));
        mTabs.setupWithViewPager(mViewPager);
        mTabs.addOnTabSelectedListener(new FirstStartTabListener(this));
    }

    public static void show(FragmentActivity activity) {
        // Once markFirstStartDone has run, later calls show nothing.
        if (!EvalApp.get(activity).getSettings().isFirstStartDone()) {
            DialogFragment dialog =
                    new FirstStartDialogFragment();
            dialog.show(activity.getSupportFragmentManager(), "first_start_dialog");
        }
    }

}

/**
 * Names the button after what it does on the selected page: on, or done on the last one.
 */
class FirstStartTabListener implements TabLayout.OnTabSelectedListener {
    private final FirstStartDialogFragment dialog;

    FirstStartTabListener(FirstStartDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Compares the selected position with the tab count at the moment of selection.
        boolean last = tab.getPosition() == dialog.mTabs.getTabCount() - 1;
        dialog.mButtonOk.setText(last ? R.string.first_start_done : R.string.first_start_ok);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
