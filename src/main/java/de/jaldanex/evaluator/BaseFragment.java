package de.jaldanex.evaluator;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.search.SearchService;
import de.jaldanex.evaluator.util.DialogHelper;

/**
 * The base of the app's screens. Each lifecycle callback of the support Fragment calls the method
 * of the short name that the screens override, whose base version calls the real super method;
 * the other short names stand for the Fragment members of the same meaning.
 */
public abstract class BaseFragment extends Fragment {
    private SearchService searchService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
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
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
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

    public android.content.Context n() {
        return getContext();
    }

    public Resources x() {
        return getResources();
    }

    public String a(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? getString(resId) : getString(resId, formatArgs);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public View E() {
        return getView();
    }

    public Fragment C() {
        return getTargetFragment();
    }

    public int D() {
        return getTargetRequestCode();
    }

    public boolean P() {
        return isVisible();
    }

    public boolean N() {
        return isAdded();
    }

    public void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void h(boolean retain) {
        setRetainInstance(retain);
    }

    /**
     * Shows or hides the toolbar's up arrow.
     */
    public void i(boolean showUp) {
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public AppSettings getSettings() {
        return EvalApp.get(getContext()).getSettings();
    }

    public SearchService getSearchService() {
        if (searchService == null) {
            searchService = new SearchService(getContext());
        }
        return searchService;
    }

    public boolean isViewReady() {
        return isAdded() && getView() != null;
    }

    public void setTitle(int titleId) {
        getMainActivity().setTitle(titleId);
    }

    public void setSubtitle(int subtitleId) {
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
        showFilterDialog();
    }

    public void showFilterDialog() {
    }
}
