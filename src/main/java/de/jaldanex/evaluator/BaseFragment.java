/*
 * Each callback overridden below does its work through a public hook, so a subclass that overrides
 * W, V, T or c must call the super hook. Otherwise the support Fragment's own step is skipped, and
 * for the lifecycle callbacks the library throws because super was never reached. The other
 * members are helpers shared by every screen: the host activity's action bar, the application's
 * settings and a search service built on first use.
 */
package de.jaldanex.evaluator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.search.SearchService;
import de.jaldanex.evaluator.util.DialogHelper;

/**
 * The base of the app's screens. The support Fragment callbacks overridden below each call the
 * method of the short name that the screens override, whose base version calls the real super
 * method; g() and a(int, Object...) stand for getActivity() and getString().
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Built on first call of getSearchService and kept for the lifetime of this fragment instance.
     */
    private SearchService searchService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        W();
    }

    public void W() {
        super.onResume();
    }

    @Override
    public void onPause() {
        V();
    }

    public void V() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        T();
    }

    public void T() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        b(menu);
    }

    public void b(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return b(item);
    }

    public boolean b(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public String a(int resId, Object... formatArgs) {
        // The branch avoids sending an empty argument array through formatting. a(id) returns the
        // resource text as it is, while a(id, 3) fills the text's placeholder with 3.
        return formatArgs.length == 0 ? getString(resId) : getString(resId, formatArgs);
    }

    /**
     * Shows or hides the toolbar's up arrow.
     */
    public void setUpArrowVisible(boolean visible) {
        // This goes through getMainActivity, so it throws when the fragment is detached or its
        // host is not a MainActivity.
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
    }

    public MainActivity getMainActivity() {
        // getActivity() is null before attach and after detach, and a host of another type fails
        // the cast.
        return (MainActivity) getActivity();
    }

    public AppSettings getSettings() {
        return EvalApp.get(getContext()).getSettings();
    }

    public SearchService getSearchService() {
        // The first call needs an attached fragment, because getContext() is passed to the
        // service.
        if (searchService == null) {
            searchService = new SearchService(getContext());
        }
        return searchService;
    }

    public boolean isViewReady() {
        // isAdded alone stays true after onDestroyView has dropped the view, so both checks are
        // needed before views are touched from late callbacks such as WebPageFragment's page
        // client.
        return isAdded() && getView() != null;
    }

    public void setTitle(int titleId) {
        getMainActivity().setTitle(titleId);
    }

    public void setSubtitle(int subtitleId) {
        // getString throws when the fragment is not attached.
        setSubtitle(getString(subtitleId));
    }

    public void setSubtitle(String subtitle) {
        getMainActivity().getSupportActionBar().setSubtitle(subtitle);
    }

    public void hideKeyboard() {
        DialogHelper.hideKeyboard(getActivity());
    }

    /**
     * The floating button's action: the filter, on the screens that have one.
     */
    public void onCancel() {
        // showFilterDialog does nothing here, so the button has no effect on screens that do not
        // override it.
        showFilterDialog();
    }

    public void showFilterDialog() {
    }
}
