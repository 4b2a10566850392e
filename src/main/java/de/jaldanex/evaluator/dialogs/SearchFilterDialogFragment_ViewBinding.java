/*
 * Connects SearchFilterDialogFragment's view fields and handlers to the dialog layout passed in as
 * source. The constructor looks up each required view by id and keeps the exact-mode switch and
 * the date spinner. It forwards their check and selection events to onExactModeChange and
 * onDateRangeSelected, and loads the date-range typed array and the primary color. unbind clears
 * the fields and removes both listeners, and a null target marks the binding as already cleared.
 */
package de.jaldanex.evaluator.dialogs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class SearchFilterDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what unbind checks on the next
   * call.
   */
  private SearchFilterDialogFragment target;

  private View exactModeView;

  private View dateRangeView;

  public SearchFilterDialogFragment_ViewBinding(final SearchFilterDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the id is missing from the
    // layout.
    target.mPriceRangeText = Utils.findRequiredViewAsType(source, R.id.search_filter_price_range, "field 'mPriceRangeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_filter_exact_mode, "field 'mExactMode' and method 'onExactModeChange'");
    target.mExactMode = Utils.castView(view, R.id.search_filter_exact_mode, "field 'mExactMode'", SwitchCompat.class);
    // Kept so unbind can detach the listener from this exact view.
    exactModeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onExactModeChange(isChecked);
      }
    });
    target.mExactModeDefault = Utils.findRequiredViewAsType(source, R.id.search_filter_exact_mode_default, "field 'mExactModeDefault'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.search_filter_date_range, "field 'mRangeSpinner' and method 'onDateRangeSelected'");
    target.mRangeSpinner = Utils.castView(view, R.id.search_filter_date_range, "field 'mRangeSpinner'", Spinner.class);
    // Kept so unbind can detach the selection listener from the spinner.
    dateRangeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // Selection events, including the one from setSelection in onCreateDialog, recompute the
        // working filter's date.
        target.onDateRangeSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    Context context = source.getContext();
    target.mSpinnerValues = context.getResources().obtainTypedArray(R.array.filter_date_range_value);
    target.mColorPrimary = ContextCompat.getColor(context, R.color.primary);
  }

  @Override
  public void unbind() {
    SearchFilterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call reaches the throw above.
    this.target = null;

    target.mPriceRangeText = null;
    target.mExactMode = null;
    target.mExactModeDefault = null;
    target.mRangeSpinner = null;

    ((CompoundButton) exactModeView).setOnCheckedChangeListener(null);
    exactModeView = null;
    ((AdapterView<?>) dateRangeView).setOnItemSelectedListener(null);
    dateRangeView = null;
  }
}
