/*
 * Binds the search screen's result views to fields of SearchFragment and attaches click listeners
 * that forward to its priceClicked and onViewClick. The two median price views call priceClicked
 * with the clicked TextView. The category, filter icon, further-categories view and three buttons
 * all call onViewClick with the clicked view, so the view passed in is the only difference between
 * them. unbind clears every field set here and detaches all eight listeners through views kept in
 * this object. A second unbind throws.
 */
package de.jaldanex.evaluator;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * These eight fields each keep a clicked view, so unbind can remove its listener after the
   * fragment's field is nulled. The last three buttons have no fragment field at all.
   */
  private View viewResultMedianAuction;
  private View viewResultMedianBuyNow;
  private View viewCategory;
  private View viewResultIconFilter;
  private View viewFurtherCategories;
  private View viewBrowseResultButton;
  private View viewAnalyticsButton;
  private View viewBookmarkButton;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.mResultSwitcher = Utils.findRequiredViewAsType(source, R.id.result_switcher, "field 'mResultSwitcher'", ViewSwitcher.class);
    target.mConditionSpinner = Utils.findRequiredViewAsType(source, R.id.condition, "field 'mConditionSpinner'", Spinner.class);
    target.mSubCatContainer = Utils.findRequiredView(source, R.id.sub_cat_container, "field 'mSubCatContainer'");
    // For views that need both a field and a click handler, the view is found once, cast for the
    // field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.result_median_auction, "field 'mResultMedianAuction' and method 'priceClicked'");
    // castView throws when the view is not a TextView. This also guarantees that the cast in
    // MedianAuctionClickListener succeeds.
    target.mResultMedianAuction = Utils.castView(view, R.id.result_median_auction, "field 'mResultMedianAuction'", TextView.class);
    viewResultMedianAuction = view;
    view.setOnClickListener(new MedianAuctionClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.result_median_buy_now, "field 'mResultMedianBuyNow' and method 'priceClicked'");
    target.mResultMedianBuyNow = Utils.castView(view, R.id.result_median_buy_now, "field 'mResultMedianBuyNow'", TextView.class);
    viewResultMedianBuyNow = view;
    view.setOnClickListener(new MedianBuyNowClickListener(this,target));
    // The shipping, net and variance views only display values and get no listener.
    target.mResultMedianAuctionShipping = Utils.findRequiredViewAsType(source, R.id.result_median2_auction, "field 'mResultMedianAuctionShipping'", TextView.class);
    target.mResultMedianBuyNowShipping = Utils.findRequiredViewAsType(source, R.id.result_median2_buy_now, "field 'mResultMedianBuyNowShipping'", TextView.class);
    target.mResultNetAuction = Utils.findRequiredViewAsType(source, R.id.result_netto_auction, "field 'mResultNetAuction'", TextView.class);
    target.mResultNetBuyNow = Utils.findRequiredViewAsType(source, R.id.result_netto_buy_now, "field 'mResultNetBuyNow'", TextView.class);
    target.mResultVarianceAuction = Utils.findRequiredViewAsType(source, R.id.result_variance_auction, "field 'mResultVarianceAuction'", TextView.class);
    target.mResultVarianceBuyNow = Utils.findRequiredViewAsType(source, R.id.result_variance_buy_now, "field 'mResultVarianceBuyNow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.category, "field 'mCurrentCategory' and method 'onViewClick'");
    target.mCurrentCategory = Utils.castView(view, R.id.category, "field 'mCurrentCategory'", TextView.class);
    viewCategory = view;
    view.setOnClickListener(new CategoryClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.result_icon_filter, "field 'mResultIconFilter' and method 'onViewClick'");
    // This field receives the view as found, without a cast to a narrower type.
    target.mResultIconFilter = view;
    viewResultIconFilter = view;
    view.setOnClickListener(new ResultIconFilterClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.further_categories, "field 'mFurtherCategories' and method 'onViewClick'");
    target.mFurtherCategories = Utils.castView(view, R.id.further_categories, "field 'mFurtherCategories'", TextView.class);
    viewFurtherCategories = view;
    view.setOnClickListener(new FurtherCategoriesClickListener(this,target));
    target.mAuctionLabel = Utils.findRequiredViewAsType(source, R.id.auction_label, "field 'mAuctionLabel'", TextView.class);
    target.mBuyNowLabel = Utils.findRequiredViewAsType(source, R.id.buy_now_label, "field 'mBuyNowLabel'", TextView.class);
    target.mPercentSoldAuction = Utils.findRequiredViewAsType(source, R.id.auction_percent_sold, "field 'mPercentSoldAuction'", TextView.class);
    target.mPercentSoldBuyNow = Utils.findRequiredViewAsType(source, R.id.buy_now_percent_sold, "field 'mPercentSoldBuyNow'", TextView.class);
    target.mResultLoadMsg = Utils.findRequiredViewAsType(source, R.id.result_loading_msg, "field 'mResultLoadMsg'", TextView.class);
    target.mResultLoadTitle = Utils.findRequiredViewAsType(source, R.id.result_loading_title, "field 'mResultLoadTitle'", TextView.class);
    // These three buttons have no field in the fragment. The binding keeps their views only so it
    // can detach the listeners later.
    view = Utils.findRequiredView(source, R.id.browse_result_button, "method 'onViewClick'");
    viewBrowseResultButton = view;
    view.setOnClickListener(new BrowseResultClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.analytics_button, "method 'onViewClick'");
    viewAnalyticsButton = view;
    view.setOnClickListener(new AnalyticsButtonClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.bookmark_button, "method 'onViewClick'");
    viewBookmarkButton = view;
    view.setOnClickListener(new BookmarkClickListener(this,target));
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a second unbind throw instead of clearing everything
    // twice.
    this.target = null;

    target.mResultSwitcher = null;
    target.mConditionSpinner = null;
    target.mSubCatContainer = null;
    target.mResultMedianAuction = null;
    target.mResultMedianBuyNow = null;
    target.mResultMedianAuctionShipping = null;
    target.mResultMedianBuyNowShipping = null;
    target.mResultNetAuction = null;
    target.mResultNetBuyNow = null;
    target.mResultVarianceAuction = null;
    target.mResultVarianceBuyNow = null;
    target.mCurrentCategory = null;
    target.mResultIconFilter = null;
    target.mFurtherCategories = null;
    target.mAuctionLabel = null;
    target.mBuyNowLabel = null;
    target.mPercentSoldAuction = null;
    target.mPercentSoldBuyNow = null;
    target.mResultLoadMsg = null;
    target.mResultLoadTitle = null;

    // Listener removal uses the views saved by the constructor, because the fragment fields were
    // just cleared.
    viewResultMedianAuction.setOnClickListener(null);
    viewResultMedianAuction = null;
    viewResultMedianBuyNow.setOnClickListener(null);
    viewResultMedianBuyNow = null;
    viewCategory.setOnClickListener(null);
    viewCategory = null;
    viewResultIconFilter.setOnClickListener(null);
    viewResultIconFilter = null;
    viewFurtherCategories.setOnClickListener(null);
    viewFurtherCategories = null;
    viewBrowseResultButton.setOnClickListener(null);
    viewBrowseResultButton = null;
    viewAnalyticsButton.setOnClickListener(null);
    viewAnalyticsButton = null;
    viewBookmarkButton.setOnClickListener(null);
    viewBookmarkButton = null;
  }
}

/**
 * Hands a click on a median price to the fragment.
 */
class MedianAuctionClickListener implements View.OnClickListener {
  private final SearchFragment target;

  /**
   * Only the fragment is kept.
   */
  MedianAuctionClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    // The cast holds for both price views because they were bound as TextView. Attached to a view
    // of any other type, this listener would throw a ClassCastException.
    target.priceClicked((TextView) v);
  }
}

/**
 * Adds nothing to its parent class. The buy-now price reaches the same priceClicked, and the
 * TextView passed in tells the two prices apart.
 */
class MedianBuyNowClickListener extends MedianAuctionClickListener {
  MedianBuyNowClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(binding, target);
  }
}

/**
 * Hands a click on one of the result's buttons to the fragment's onViewClick.
 */
class ViewClickListener implements View.OnClickListener {
  private final SearchFragment target;

  /**
   * Takes only the fragment. The subclasses below accept the binding as well but drop it when
   * calling this constructor.
   */
  ViewClickListener(SearchFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View v) {
    target.onViewClick(v);
  }
}

/**
 * This class and the five below differ only in name. Each forwards to onViewClick, so what a click
 * does depends on how the fragment handles the given view.
 */
class CategoryClickListener extends ViewClickListener {
  CategoryClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}

class ResultIconFilterClickListener extends ViewClickListener {
  ResultIconFilterClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}

class FurtherCategoriesClickListener extends ViewClickListener {
  FurtherCategoriesClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}

class BrowseResultClickListener extends ViewClickListener {
  BrowseResultClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}

class AnalyticsButtonClickListener extends ViewClickListener {
  AnalyticsButtonClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}

class BookmarkClickListener extends ViewClickListener {
  BookmarkClickListener(SearchFragment_ViewBinding binding, SearchFragment target) {
    super(target);
  }
}
