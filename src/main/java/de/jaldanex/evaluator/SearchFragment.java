/*
 * Runs item price searches, started by typed text, a barcode scan, a bookmark, a category choice
 * or a condition change, through the SearchService, and shows the returned SearchResult: medians
 * with and without shipping, net and variance texts, counts, percent sold and subcategories per
 * listing type. The shown result and a back history live in static SearchHolder fields, so other
 * screens see the same state. displayResult pushes the previous result when a new one arrives, and
 * onBackPressed pops it. A loading flag plus a ViewSwitcher mark a running search, which hides
 * menu items and ignores clicks. Small static runnables posted to a shared Handler apply view
 * changes later, each checking isViewReady first. When started by the external evaluate intent,
 * tapping a price can send its whole-number value back to the caller.
 */
package de.jaldanex.evaluator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.dialogs.AboutDialogFragment;
import de.jaldanex.evaluator.dialogs.BookmarkChooserDialogFragment;
import de.jaldanex.evaluator.dialogs.CategoryChooserDialogFragment;
import de.jaldanex.evaluator.dialogs.ScanResultDialog;
import de.jaldanex.evaluator.dialogs.SearchFilterDialogFragment;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Bookmark;
import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.CategoryStore;
import de.jaldanex.evaluator.model.ConditionFilter;
import de.jaldanex.evaluator.model.ListingType;
import de.jaldanex.evaluator.model.ResultMessage;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.model.SearchResult;
import de.jaldanex.evaluator.model.Suggestion;
import de.jaldanex.evaluator.search.SearchService;
import de.jaldanex.evaluator.util.Analytics;
import de.jaldanex.evaluator.util.DialogHelper;
import de.jaldanex.evaluator.util.FilterAware;
import de.jaldanex.evaluator.util.SuggestionsAdapter;
import de.jaldanex.evaluator.views.MessageBar;
import logging.errors.ErrorLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SearchFragment extends BaseFragment implements FilterAware, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener,
		CategoryChooserDialogFragment.CategorySelectedListener, AdapterView.OnItemSelectedListener,
		BookmarkChooserDialogFragment.BookmarkSelectedListener, SearchService.SuggestionListener {
	/**
	 * Subcategory item counts are grouped in threes with no decimals, so 1234567 prints as
	 * 1,234,567 using the default locale's grouping sign.
	 */
	private static final NumberFormat countFormat = new DecimalFormat("###,###,###,##0");

	/**
	 * These views are bound by ButterKnife in onCreateView and released in T(), which is why the
	 * posted runnables check isViewReady before touching them.
	 */
	@BindView(R.id.result_median_auction) TextView mResultMedianAuction;
	@BindView(R.id.result_median_auction_s) TextView mResultMedianAuctionShipping;
	@BindView(R.id.result_critical_auction) TextView mResultVarianceAuction;
	@BindView(R.id.result_net_auction) TextView mResultNetAuction;
	@BindView(R.id.result_median_buynow) TextView mResultMedianBuyNow;
	@BindView(R.id.result_median_buynow_s) TextView mResultMedianBuyNowShipping;
	@BindView(R.id.result_critical_buynow) TextView mResultVarianceBuyNow;
	@BindView(R.id.result_net_buynow) TextView mResultNetBuyNow;
	@BindView(R.id.result_load_title) TextView mResultLoadTitle;
	@BindView(R.id.result_load_msg) TextView mResultLoadMsg;
	@BindView(R.id.further_categories) TextView mFurtherCategories;
	@BindView(R.id.currentCategory) TextView mCurrentCategory;
	@BindView(R.id.rSubCat) View mSubCatContainer;
	@BindView(R.id.result_switcher) ViewSwitcher mResultSwitcher;
	@BindView(R.id.auction_label) TextView mAuctionLabel;
	@BindView(R.id.buy_now_label) TextView mBuyNowLabel;
	@BindView(R.id.condition_spinner) Spinner mConditionSpinner;
	@BindView(R.id.result_percent_sold_a) TextView mPercentSoldAuction;
	@BindView(R.id.result_percent_sold_b) TextView mPercentSoldBuyNow;
	@BindView(R.id.result_icon_filter) View mResultIconFilter;

	/**
	 * Set in onCreateOptionsMenu, so it stays null until the menu has been built; hence the null
	 * checks before most uses.
	 */
	SearchView searchView;
	private Unbinder unbinder;

	/**
	 * One Handler shared by all instances; the runnables posted to it carry the fragment
	 * themselves and check the view when they run, since it may be gone by then.
	 */
	static final Handler handler = new Handler();
	/**
	 * A single instance, so onQueryTextChange can cancel the still pending post with
	 * removeCallbacks before posting it again.
	 */
	private Runnable queryRunnable = new QueryRunnable(this);


	/**
	 * Title and message of the loading view, kept so W() can repaint them when it finds a search
	 * still running on a rebuilt view.
	 */
	private String pendingTitle, pendingQuery;
	/**
	 * True from showProgress until hideProgress; while set, b(Menu) hides search, scan and more,
	 * b(MenuItem) and onViewClick ignore input, and back cancels the search.
	 */
	private boolean loading = false;

	private MenuItem searchMenuItem;
	/**
	 * Set once the external intent's query has been taken, so later menu rebuilds do not apply it
	 * again.
	 */
	private boolean externalQueryHandled;
	/**
	 * Limits the shipping error dialog to one showing per fragment instance.
	 */
	private boolean shippingErrorShown = false;
	/**
	 * Set only by the external evaluate action; priceClicked does nothing unless it is set.
	 */
	private boolean externalLaunch = false;
	private long lastBackPressMillis = 0;
	/**
	 * One callback for text and category searches; results go to showResult and errors to a
	 * message bar.
	 */
	private SearchService.ResultCallback searchCallback = new SearchCallbackImpl(this);

	/**
	 * Must stay the inverse of getSelectedCondition and match the order of the condition_values
	 * array the spinner adapter is built from, so that setting NEW puts the spinner at position 1
	 * and reads back as NEW.
	 */
	private void setConditionSelection(ConditionFilter cf) {
		int idx;
		switch (cf) {
			case NEW:
				idx = 1;
				break;
			case USED:
				idx = 2;
				break;
			case DEFECTIVE:
				idx = 3;
				break;
			case NOT_AVAILABLE:
				idx = 4;
				break;

			case ALL:
			default:
				idx = 0;
				break;
		}
		mConditionSpinner.setSelection(idx);
	}

	/**
	 * Used for search results and for repainting; false lets displayResult record a result that
	 * differs from SearchHolder.current in the history.
	 */
	private void showResult(SearchResult result) {
		displayResult(result, false);
	}

	/**
	 * Clears every field on null. Otherwise, with restoreFromBackStack false and a result other
	 * than SearchHolder.current, it first reports empty or unsold-only results, pushes the old
	 * current and makes this result current; back navigation passes true so a popped result is not
	 * pushed again.
	 */
	private void displayResult(final SearchResult result, boolean restoreFromBackStack) {
		if(!isViewReady()) return;
		// Assigned before the null check, so clearing the screen also clears
		// SearchHolder.categoryStore.
		SearchHolder.categoryStore = result;

		if (result == null) {
			mResultMedianAuction.setText("");
			mResultMedianBuyNow.setText("");
			mResultMedianAuctionShipping.setText("");
			mResultMedianBuyNowShipping.setText("");
			mResultNetAuction.setText("");
			mResultNetBuyNow.setText("");
			mResultVarianceAuction.setText("");
			mResultVarianceBuyNow.setText("");
			mCurrentCategory.setText("");
			mFurtherCategories.setText("");
			// Labels are reset with a count of 0 rather than emptied.
			mAuctionLabel.setText(getString(R.string.auction_label, 0));
			mBuyNowLabel.setText(getString(R.string.buy_now_label, 0));
			setConditionSelection(ConditionFilter.ALL);
			mSubCatContainer.setVisibility(View.GONE);
			mPercentSoldAuction.setText("");
			mPercentSoldBuyNow.setText("");
			if (searchView != null) searchView.setQuery("", false);
			setSubtitle(R.string.subtitle_search_default);
			mResultIconFilter.setVisibility(View.INVISIBLE);
			getMainActivity().onResultCleared();
			return;
		}

		// Identity comparison: showing the same object again, as W() does, adds no history entry
		// and repeats no message.
		if (!restoreFromBackStack && result != SearchHolder.current) {
			if (result.isOnlyUnsold()) {
				MessageBar.make(mConditionSpinner, R.string.toast_only_unsold_found, 0).show();
			} else if(result.getAuctionCount() + result.getBuyNowCount() == 0) {
				MessageBar.make(mConditionSpinner, R.string.toast_no_items_found, 0).show();
			}

			// The pushed value is null when there was no result yet, so going back past it later
			// clears the screen.
			SearchHolder.history.push(SearchHolder.current);
			// Once more than ten entries are held, the entry at index 1 is removed, so the count
			// stays at ten.
			if (SearchHolder.history.size() > 10) {
				SearchHolder.history.remove(1);
			}
			SearchHolder.current = result;
		}

		mResultMedianAuction.setText(result.getMedianText(ListingType.AUCTION, false));
		mResultMedianBuyNow.setText(result.getMedianText(ListingType.BUY_NOW, false));
		mResultMedianAuctionShipping.setText(result.getMedianText(ListingType.AUCTION, true));
		mResultMedianBuyNowShipping.setText(result.getMedianText(ListingType.BUY_NOW, true));
		mResultNetAuction.setText(result.getNetText(ListingType.AUCTION));
		mResultNetBuyNow.setText(result.getNetText(ListingType.BUY_NOW));
		mResultVarianceAuction.setText(result.getVarianceText(ListingType.AUCTION, false));
		mResultVarianceBuyNow.setText(result.getVarianceText(ListingType.BUY_NOW, false));
		// The category name is underlined via HTML; a result without a category shows the default
		// category label.
		mCurrentCategory.setText(result.getCategory() != null ? Html.fromHtml("<u>" +result.getCategory().getName() + "</u>") : Html.fromHtml("<u>" +a(R.string.category_default) + "</u>"));

		// Each subcategory becomes one line of its text and count, e.g. one with 1500 items ends
		// in (1,500); an empty list leaves the builder empty and the container hidden.
		StringBuilder subCatStringBuilder = new StringBuilder();
		for (Category category : result.getSubCategories()) {
			subCatStringBuilder.append(category)
					.append(" (")
					.append(countFormat.format(category.getItemCount()))
					.append(")")
					.append("\n");
		}
		mFurtherCategories.setText(subCatStringBuilder.toString());
		mSubCatContainer.setVisibility(subCatStringBuilder.length() > 0 ? View.VISIBLE : View.GONE);

		mAuctionLabel.setText(getString(R.string.auction_label, result.getAuctionCount()));
		mBuyNowLabel.setText(getString(R.string.buy_now_label, result.getBuyNowCount()));

		// The spinner shows the condition the result was searched with; onItemSelected skips a
		// search when the two already match.
		setConditionSelection(result.getCondition());

		int percAuc = result.getPercentSoldAuction();
		int percBuy = result.getPercentSoldBuyNow();
		mPercentSoldAuction.setText(percAuc +  " " + a(R.string.result_percent_sold));
		mPercentSoldBuyNow.setText(percBuy + " " + a(R.string.result_percent_sold));

		// Shown only when the result reports a shipping error, the site needs login and this
		// instance has not shown it before.
		if (result.hasShippingError() && !shippingErrorShown && getSettings().getSite().needsLogin()) {
			shippingErrorShown = true;
			DialogHelper.showError(g(), R.string.shipping_error);
		}

		// If result constructed from history
		if (searchView != null && !searchView.getQuery().toString().trim().equals(result.getQuery().trim())) {
			// The trimmed comparison leaves the field alone when only surrounding spaces differ;
			// false fills it without submitting.
			searchView.setQuery(result.getQuery(),false);
		}

		if (result.getMessage() != null) {
			showMessage(result.getMessage());
			// Cleared after showing, so repainting the same result, e.g. in W(), does not show the
			// message again.
			result.setMessage(null);
		}

		setSubtitle(result.getQuery());

		// The filter icon uses GONE here but INVISIBLE in the cleared state.
		mResultIconFilter.setVisibility(result.getFilter() != null ? View.VISIBLE : View.GONE);
		getMainActivity().onResultShown();
	}

	private void showMessage(final ResultMessage msg) {
		MessageBar.make(mConditionSpinner, Html.fromHtml(msg.getText()).toString(), 5000).show();
	}

	/**
	 * The texts are stored for W() and posted to the loading view; the runnable takes message
	 * before title, so the query argument becomes the message.
	 */
	private void setPendingQuery(String title, String query) {
		pendingQuery = query;
		pendingTitle = title;
		handler.post(new SetPendingQueryRunnable(this, query, title));
	}

	/**
	 * The loading message combines the selected condition's label and the category name, or the
	 * default category label when null; the search runs with the spinner's condition and answers
	 * through searchCallback.
	 */
	private void runCategoryQuery(Category category) {
        String progressMsg = getString(R.string.progress_query_message,
				getResources().getStringArray(R.array.condition_values)[getSelectedCondition().getIndex()],
				category != null ? category.getName() : a(R.string.category_default));
		setPendingQuery(getString(R.string.progress_query_title, getSettings().getSite().getLabel()), progressMsg);
		showProgress();
		getSearchService().searchCategory(category, getSelectedCondition(), searchCallback);
		Analytics.trackCategorySearch(category, getSelectedCondition(), getSearchService().getSiteId());
	}

	/**
	 * Null or empty input only shows a toast; a query of spaces passes this check. Otherwise the
	 * field closes, the query is saved in the settings history and a search starts with the
	 * settings' stopwords and filter and the spinner's condition.
	 */
	private void runSearch(String query) {
		if (query == null || query.length() <= 0) {
			DialogHelper.showToast(g(), R.string.toast_empty_query);
			return;
		}

		hideKeyboard();

		if (searchView != null) {
			searchView.setIconified(true);
		}
		setSubtitle(query);

		getSettings().addQueryToHistory(query);
		String progressMsg = getString(R.string.progress_query_message,
				getResources().getStringArray(R.array.condition_values)[getSelectedCondition().getIndex()],
				a(R.string.category_default));
		setPendingQuery(getString(R.string.progress_query_title, getSettings().getSite().getLabel()), progressMsg);
		showProgress();
		getSearchService().search(query, getSettings().getStopwordSet(), getSelectedCondition(), getSettings().getFilter(), searchCallback);
		Analytics.trackQuerySearch(query, getSelectedCondition(), getSearchService().getSiteId());
	}

	//region View states

	private boolean isResultShowing() {
		// True while the switcher shows child 1, the child showProgress selects.
		return mResultSwitcher.getDisplayedChild() == 1;
	}

	/**
	 * Any position outside 1 to 4, including INVALID_POSITION when nothing is selected, yields
	 * ALL.
	 */
	private ConditionFilter getSelectedCondition() {
		switch (mConditionSpinner.getSelectedItemPosition()) {
			case 1: return ConditionFilter.NEW;
			case 2: return ConditionFilter.USED;
			case 3: return ConditionFilter.DEFECTIVE;
			case 4: return ConditionFilter.NOT_AVAILABLE;
			case 0:
			default:
				return ConditionFilter.ALL;
		}
	}


	private void showProgress() {
		// The flag changes at once so menu and input checks see it, while the view switch and menu
		// refresh are posted and run later.
		loading = true;
		handler.post(new ShowProgressRunnable(this));
	}


    /**
     * Package visible so SearchCallbackImpl can call it; it posts the switch back to child 0.
     */
    final void hideProgress() {
		loading = false;
		handler.post(new HideProgressRunnable(this));
	}
	//endregion

	//region Fragment overrides

    @Override
    public void T() {
        super.T();
        // The ButterKnife bindings made in onCreateView are released here, after which the bound
        // views must not be used.
        unbinder.unbind();
    }

    @Override
	public void V() {
		// The spinner listener is dropped before the base call; W() attaches it again only after
		// the spinner has been set from the current result.
		mConditionSpinner.setOnItemSelectedListener(null);
		super.V();
	}

	@Override
	public void W() {
		// Repaints the current result without touching history, as it is the same object. If a
		// search is still running but the switcher is not on child 1, as on a rebuilt view, the
		// pending texts are reposted and child 1 is shown directly.
		super.W();
        setTitle(R.string.title_search);
		setUpArrowVisible(false);
		showResult(SearchHolder.current);
		mConditionSpinner.setOnItemSelectedListener(this);
		if (loading && !isResultShowing()) {
			setPendingQuery(pendingTitle, pendingQuery);
			mResultSwitcher.setDisplayedChild(1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_search, container, false);
		unbinder = ButterKnife.bind(this, root);

		// Built from the same condition_values array whose order the position mapping relies on;
		// position 0 is ALL.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(g(), R.array.condition_values, R.layout.spinner_condition_item);
		adapter.setDropDownViewResource(R.layout.spinner_condition_item);
		mConditionSpinner.setAdapter(adapter);
		mConditionSpinner.setSelection(0);

		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Scan results are checked first, whatever the request code; only non-empty content
		// counts, otherwise the codes below are tried.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
			// The search starts 300 ms later on a new Handler while ScanResultDialog is shown;
			// ScanResultRunnable hides it and searches.
			new Handler().postDelayed(new ScanResultRunnable(this, scanResult), 300);
			ScanResultDialog.show(getMainActivity());
			Analytics.trackScan(Analytics.Event.ScanSuccess);
		}
		else if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {  // Market places may have changed
			// 12345 is the code given to SettingsFragment in b(MenuItem). When the site differs
			// from the current result's site, the screen is cleared and current result and history
			// are dropped, so no result of the former site stays reachable by back.
			if (SearchHolder.current != null  && getSettings().getSite() != SearchHolder.current.getSite()) {
				showResult(null);
				SearchHolder.current = null;
				SearchHolder.history.clear();
			}
			getMainActivity().onSettingsChanged();
			getMainActivity().refreshOptionsMenu();
		}
		else if (requestCode == 12346 && resultCode == Activity.RESULT_OK) {  // Filters may have changed
			// Repaints the current result so the filter icon reflects the change; the same object
			// adds no history.
			showResult(SearchHolder.current);
			MessageBar.make(mConditionSpinner, R.string.toast_filter_updated, -1).show();
		}
		else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_search, menu);

		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
		searchView.setOnSearchClickListener(new SearchViewClickListener(this));

		// Handled at most once per instance: the query extra fills the field without submitting,
		// an info dialog appears and priceClicked is enabled. Otherwise the field shows the
		// current result's query.
		if (!externalQueryHandled && g().getIntent() != null && "de.jaldanex.evaluator.EVALUATE_THIS".equals(g().getIntent().getAction())) {
			externalQueryHandled = true;   // Don't process intent again when returning to fragment after app switch

			String query = g().getIntent().getStringExtra("query");
			searchView.setQuery(query, false);
			setSubtitle(query);
			DialogHelper.showInfo(g(), R.string.evaluate_ext_title, R.string.evaluate_ext_msg);
			externalLaunch = true;

			Analytics.trackEvent(Analytics.Event.StartedExternally);
		} else {
			SearchResult currentSearch = SearchHolder.current;
			if (currentSearch != null) {
				searchView.setQuery(currentSearch.getQuery(), false);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onBookmarkSelected(Bookmark bookmark) {
		// The spinner is set to the bookmark's condition first because runCategoryQuery reads the
		// condition from the spinner.
		Category selectedCategory = new Category(bookmark.getCategoryId(), bookmark.getCategoryName(), bookmark.getParentCategoryId(), 0, true, 0);
		setConditionSelection(bookmark.getCondition());
		this.runCategoryQuery(selectedCategory);
		Analytics.trackEvent(Analytics.Event.BookmarkSelected);
	}

	@Override
	public void onCategorySelected(Category selectedCategory) {
		this.runCategoryQuery(selectedCategory);
		Analytics.trackEvent(Analytics.Event.CategorySelected);
	}

	@Override
	public void onSuggestionsLoaded(final String query, final List<Suggestion> suggestions) {
		// Views are not touched here; SuggestionsRunnable applies the list later and drops it if
		// the text has changed meanwhile.
		handler.post(new SuggestionsRunnable(this, query, suggestions));
	}

	@Override
	public void b(Menu menu) {
		super.b(menu);

		// While loading, search, scan and more are hidden; the progress runnables refresh the menu
		// after each switch. Each pass also refills the field with the current result's query.
		menu.findItem(R.id.action_search).setVisible(!loading);
		menu.findItem(R.id.action_scan_barcode).setVisible(!loading);
		menu.findItem(R.id.a_more).setVisible(!loading);

		if (searchView != null && SearchHolder.current != null) {
			searchView.setQuery(SearchHolder.current.getQuery(), false);
		}
	}

	@Override
	public boolean b(MenuItem item) {
		// While loading, every item is consumed without any action.
		if (loading) return true;

		int id = item.getItemId();

		if (id == R.id.action_help) {
			WebPageFragment.open(getMainActivity(), R.id.container, a(R.string.action_help), a(R.string.url_manual));
			Analytics.trackScreen(Analytics.Screen.Help);
			return true;
		}
		if (id == R.id.action_settings) {
			Fragment f = getMainActivity().getFragment(SettingsFragment.class);
			// 12345 ties the settings screen to its branch in onActivityResult.
			f.setTargetFragment(this, 12345);
			FragmentTransaction ft = g().getSupportFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.replace(R.id.container, f);
			ft.addToBackStack("settings");
			ft.commit();
			Analytics.trackScreen(Analytics.Screen.Settings);
			return true;
		} 
		if (id == R.id.action_clear_history) {
			// Only the list kept by EvalApp is cleared; SearchHolder.history of results stays as
			// it is.
			EvalApp.get(getContext()).getSearchHistory().clear();
			MessageBar.make(mConditionSpinner, R.string.toast_search_history_deleted, -1).show();
			Analytics.trackEvent(Analytics.Event.ClearHistory);
			return true;
		}
		if (id == R.id.action_bookmarks) {
			BookmarkChooserDialogFragment.show(this);
			Analytics.trackScreen(Analytics.Screen.Bookmarks);
			return true;
		}
		if (id == R.id.action_scan_barcode) {
			// The subclass makes the scanner's answer reach this fragment's onActivityResult; the
			// value initiateScan returns goes to analytics.
			IntentIntegrator integrator = new FragmentIntentIntegrator(this);
			integrator.addExtra("PROMPT_MESSAGE", a(R.string.barcode_scan_prompt));
			Analytics.trackScanStart(integrator.initiateScan(IntentIntegrator.PRODUCT_CODE_TYPES));
			return true;
		}
		if (id == R.id.action_about) {
			AboutDialogFragment.show(g());
			Analytics.trackScreen(Analytics.Screen.About);
			return true;
		}
		return super.b(item);
	}
	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		// The retained instance keeps fields such as loading, the pending texts and the one-shot
		// flags while the view is rebuilt.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	//endregion

	//region CallBackMethods

	@Override
	public boolean onBackPressed() {
		// Close Search expandable when it's open:
		if (searchMenuItem != null && searchView != null && (MenuItemCompat.isActionViewExpanded(searchMenuItem) || !searchView.isIconified())) {
			// Back works in order: close an open search field, else cancel a running search, else
			// step back one result; each step consumes the press.
			searchView.setIconified(true);
			return true;
		}

		// Stop Search:
		if (loading) {
			getSearchService().cancel();
			hideProgress();
			return true;
		}

		// Undo last Query:
		if (SearchHolder.history != null && SearchHolder.history.size() > 0) {
			if (System.currentTimeMillis() - lastBackPressMillis > 2000) {
				lastBackPressMillis = System.currentTimeMillis();
			}
			// Restore last search result
			SearchHolder.current = SearchHolder.history.pop();
			// true keeps the popped result from being pushed again; a popped null clears the
			// screen.
			displayResult(SearchHolder.current, true);
			return true;
		}

		// Reached only with no open field, no search running and no history left, so the caller
		// handles back.
		return false;
	}

	@Override
	public void showFilterDialog() {
		SearchFilterDialogFragment.showFilterDialog(this);
	}

	// Condition Spinner Item selected or queued for search; search for conditions:
    @Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Returns when there is no current result or view, or the spinner matches the current
		// result's condition, so setting the spinner from a result starts no search.
		if (SearchHolder.current == null || !isViewReady() || getSelectedCondition() == SearchHolder.current.getCondition()) {
			return;
		}

		// Only reruns with the search field closed: the category search when the current result
		// has a category, else its text, e.g. switching from ALL to USED on a text result searches
		// that text again with USED.
		if (!MenuItemCompat.isActionViewExpanded(searchMenuItem) && searchView.isIconified()) {
			if (SearchHolder.current.getCategory() != null) {
				runCategoryQuery(SearchHolder.current.getCategory());
			} else {
				runSearch(SearchHolder.current.getQuery());
			}
		}
	}

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
		// Do nothing
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Each change cancels the pending lookup and, for non-empty text, posts a new one 300 ms
		// out; typing abc quickly asks once, 300 ms after the c, and clearing the text posts
		// nothing.
		handler.removeCallbacks(queryRunnable);
		if (!TextUtils.isEmpty(s)) {
			handler.postDelayed(queryRunnable , 300);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		runSearch(query);
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Fills in the chosen suggestion without submitting; true tells the SearchView the click
		// was handled.
		searchView.setQuery(((SuggestionsAdapter)searchView.getSuggestionsAdapter()).getSuggestion(position).getText(), false);
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int i) {
		// Consumes the selection without changing the text.
		return true;
	}

	public void onViewClick(View view) {
		// Ignored while loading; without a current result only an error bar shows. Branches with
		// no subcategories or no items return quietly.
		if (loading) return;

		if (SearchHolder.current == null) {
			MessageBar.make(mConditionSpinner, R.string.error_no_result_no_filter, -1).show();
			return;
		}

        Analytics.Screen screen = null;
		if (view.getId() == R.id.category || view.getId() == R.id.further_categories) {
			if (SearchHolder.current.getSubCategories() == null || SearchHolder.current.getSubCategories().size() < 1) return;
			CategoryChooserDialogFragment ccd = new CategoryChooserDialogFragment();
			// 123 is the request code given to the category chooser.
			ccd.setTargetFragment(this, 123);
			ccd.show(g().getSupportFragmentManager(), "cat_chooser");
			screen = Analytics.Screen.CategoryChooser;
		} else if (view.getId() == R.id.browse_result_button) {
			if (SearchHolder.current.getItems(true).size() <= 0) return;
			FragmentTransaction ft = g().getSupportFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.replace(R.id.container, new BrowseItemsFragment());
			ft.addToBackStack("browse_items");
			ft.commit();
			screen = Analytics.Screen.BrowseItems;
		} else if (view.getId() == R.id.analytics_button) {
			if (SearchHolder.current.getItems(true).size() <= 0) return;
			FragmentTransaction ft = g().getSupportFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.replace(R.id.container, getMainActivity().getFragment(AnalyticsFragmentMp.class));
			ft.addToBackStack("analytics");
			ft.commit();
			screen = Analytics.Screen.Analytics;
		}  else if (view.getId() == R.id.result_icon_filter) {
			SearchFilterDialogFragment.showFilterDialog(this);
			screen = Analytics.Screen.Filter;
		}  else if (view.getId() == R.id.bookmark_button) {
			int resId;
			// Bookmarks need a category, so text-only results get a hint; a false from addBookmark
			// returns without a message.
			if (SearchHolder.current.getCategory() == null) {
				resId = R.string.toast_bookmark_save_needs_category;
			} else if (getSettings().addBookmark(SearchHolder.current)) {
				Analytics.trackEvent(Analytics.Event.BookmarkSaved);
				resId = R.string.toast_bookmark_saved;
			} else {
				return;
			}
			MessageBar.make(mConditionSpinner, resId, -1).show();
			return;
		} else {
			return;
		}
		// Reached only by branches that set screen; the bookmark branch returns before.
		Analytics.trackScreen(screen);
	}

	/**
	 * If Evaluate is triggered from external app, a click on the price shows a dialog to return
	 * this price to the caller.
	 */
	void priceClicked(TextView view) {
		if (!externalLaunch) {
			return;
		}
		String text = view.getText().toString();
		// Keeps digits, commas and dots, then turns commas into dots: 12,50 € becomes 12.50,
		// matches, and 12.5 is cut to 12. Input like 1.234,56 becomes 1.234.56, fails the match
		// and nothing happens.
		text = text.replaceAll("[^,\\.\\d]", "").replace(",", ".");
		if (!text.matches("^\\d+[,\\.]\\d+$")) {
			return;
		}
		final int price = Float.valueOf(text).intValue();

		AlertDialog.Builder ad = new AlertDialog.Builder(g());

		// Not cancelable, so only yes or no closes it.
		ad.setCancelable(false).setMessage(getString(R.string.evaluate_use_prise_msg, text)).setTitle(a(R.string.evaluate_ext_title));
		ad.setPositiveButton(a(R.string.yes), new PositiveClickListener(this, price));
		ad.setNegativeButton(a(R.string.no), new NegativeClickListener(this));

		AlertDialog dialog = ad.create();
		dialog.show();
	}

	//endregion

	/**
	 * Asks for suggestions for the text typed so far.
	 */
	static class QueryRunnable implements Runnable {
		private final SearchFragment fragment;

		QueryRunnable(SearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// A query set while the field is closed, as for a shown result, asks for nothing.
			if (fragment.searchView != null && !fragment.searchView.isIconified() && fragment.isViewReady()) {
				// Trimmed, so text of spaces only asks nothing; answers return through
				// onSuggestionsLoaded.
				String query = fragment.searchView.getQuery().toString().trim();
				if (!query.isEmpty()) {
					fragment.getSearchService().loadSuggestions(query, fragment);
				}
			}
		}
	}

	static class SuggestionsRunnable implements Runnable {
		private final SearchFragment fragment;
		private final String query;
		private final List<Suggestion> suggestions;

		SuggestionsRunnable(SearchFragment fragment, String query, List<Suggestion> suggestions) {
			this.fragment = fragment;
			this.query = query;
			this.suggestions = suggestions;
		}

		@Override
		public void run() {
			// Suggestions for a text that was changed meanwhile are dropped.
			if (fragment.searchView != null && fragment.isViewReady()
					&& query.equals(fragment.searchView.getQuery().toString().trim())) {
				CursorAdapter previous = fragment.searchView.getSuggestionsAdapter();
				// The new adapter replaces the old one, whose cursor is then swapped for null,
				// which closes it.
				fragment.searchView.setSuggestionsAdapter(new SuggestionsAdapter(fragment.getContext(), suggestions));
				if (previous != null) {
					previous.changeCursor(null);
				}
			}
		}
	}

	static class SearchCallbackImpl implements SearchService.ResultCallback {
		private final SearchFragment fragment;

		SearchCallbackImpl(SearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(CategoryStore result) {
			// Progress is hidden first, so menu and input are released even when no view is left
			// to show the result.
			fragment.hideProgress();
			fragment.showResult((SearchResult) result);
		}

		@Override
		public void onError(Exception e) {
			fragment.hideProgress();
			ErrorLogger.log(e, "Search failed.");
			// The error is logged in any case; the bar needs a view.
			if (fragment.isViewReady()) {
				MessageBar.make(fragment.mConditionSpinner, R.string.error_search_failed, 0).show();
			}
		}
	}

	static class SetPendingQueryRunnable implements Runnable {
		private final SearchFragment fragment;
		private final String message;
		private final String title;

		SetPendingQueryRunnable(SearchFragment fragment, String message, String title) {
			this.fragment = fragment;
			this.message = message;
			this.title = title;
		}

		@Override
		public void run() {
			// Without a view the texts stay in pendingTitle and pendingQuery, and W() posts them
			// again.
			if (fragment.isViewReady()) {
				fragment.mResultLoadTitle.setText(title);
				fragment.mResultLoadMsg.setText(message);
			}
		}
	}

	/**
	 * Switches between the result (child 0) and the loading view (child 1) and refreshes the menu,
	 * which hides its items while loading.
	 */
	static class ShowProgressRunnable implements Runnable {
		private final SearchFragment fragment;
		private final int child;

		ShowProgressRunnable(SearchFragment fragment) {
			// Child 1 is the loading view showProgress uses; HideProgressRunnable passes 0.
			this(fragment, 1);
		}

		ShowProgressRunnable(SearchFragment fragment, int child) {
			this.fragment = fragment;
			this.child = child;
		}

		@Override
		public void run() {
			// Without a view nothing changes; W() later restores the loading view from the flag.
			if (fragment.isViewReady()) {
				fragment.mResultSwitcher.setDisplayedChild(child);
				fragment.getMainActivity().refreshOptionsMenu();
			}
		}
	}

	static class HideProgressRunnable extends ShowProgressRunnable {
		HideProgressRunnable(SearchFragment fragment) {
			super(fragment, 0);
		}
	}

	static class ScanResultRunnable implements Runnable {
		private final SearchFragment fragment;
		private final IntentResult scanResult;

		ScanResultRunnable(SearchFragment fragment, IntentResult scanResult) {
			this.fragment = fragment;
			this.scanResult = scanResult;
		}

		@Override
		public void run() {
			if (fragment.isViewReady()) {
				ScanResultDialog.hide(fragment.getMainActivity());
				// The scanned content goes through runSearch like a typed query, including history
				// and the selected condition.
				fragment.runSearch(scanResult.getContents());
			}
		}
	}

	static class SearchViewClickListener implements View.OnClickListener {
		private final SearchFragment fragment;

		SearchViewClickListener(SearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Keeps the opened search field in sight.
			fragment.getMainActivity().expandAppBar();
		}
	}

	/**
	 * Returns the price to the app that started this one, and leaves.
	 */
	static class PositiveClickListener implements DialogInterface.OnClickListener {
		private final SearchFragment fragment;
		private final int price;

		PositiveClickListener(SearchFragment fragment, int price) {
			this.fragment = fragment;
			this.price = price;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The whole-number price goes back as int extra price with RESULT_OK, and g() is
			// finished.
			fragment.g().setResult(Activity.RESULT_OK, new Intent().putExtra("price", price));
			fragment.g().finish();
		}
	}

	static class NegativeClickListener implements DialogInterface.OnClickListener {
		NegativeClickListener(SearchFragment fragment) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the dialog; externalLaunch stays set, so other prices can still be
			// tapped.
			dialog.dismiss();
		}
	}

	/**
	 * Starts the scanner from this fragment, so that its answer comes back to onActivityResult here.
	 */
	static class FragmentIntentIntegrator extends IntentIntegrator {
		private final Fragment fragment;

		FragmentIntentIntegrator(Fragment fragment) {
			super(fragment.getActivity());
			this.fragment = fragment;
		}

		@Override
		protected void startActivityForResult(Intent intent, int code) {
			fragment.startActivityForResult(intent, code);
		}
	}
}
