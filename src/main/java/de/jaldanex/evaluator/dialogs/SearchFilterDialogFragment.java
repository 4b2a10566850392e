/*
 * Lets the user narrow the current category results, using price bounds read from
 * SearchHolder.categoryStore. showFilterDialog is the entry point and sets the caller as the
 * target fragment. onCreateDialog binds the views, adds a RangeSeekBar and fills the working
 * SearchFilter, either by copying the stored filter or by taking the full price range. The seek
 * bar, the exact-mode switch and the date spinner then edit that working filter. The OK and reset
 * buttons pass it to applyFilter, which stores it or null and notifies the target. The exact-mode
 * default switch writes straight to AppSettings instead.
 */
package de.jaldanex.evaluator.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.SearchFilter;
import de.jaldanex.evaluator.model.SearchHolder;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.util.Analytics;
import de.jaldanex.evaluator.views.MessageBar;
import de.jaldanex.evaluator.views.RangeSeekBar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dialog for narrowing the current category results by price range, date range and exact mode; it
 * edits a SearchFilter and writes it back to SearchHolder.categoryStore.
 */
public class SearchFilterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Tag under which the dialog is added to the activity's fragment manager.
     */
    static final String TAG_FILTER_SEARCH = "filterSearch";

    /**
     * These four views are filled by the view binding inside onCreateDialog and set back to null
     * by unbind in onDestroyView.
     */
    TextView mPriceRangeText;
    SwitchCompat mExactMode;
    SwitchCompat mExactModeDefault;
    Spinner mRangeSpinner;

    /**
     * Both are loaded from resources by the view binding. mSpinnerValues holds one day count per
     * date-range spinner position and is read by onDateRangeSelected.
     */
    int mColorPrimary;
    TypedArray mSpinnerValues;
    /**
     * Working filter created in onCreateDialog. Every listener and button handler reads or writes
     * this object, not the stored one.
     */
    SearchFilter filter;
    AppSettings settings;

    private Unbinder unbinder;
    /**
     * Created in code rather than in the layout. The reset button reads its absolute bounds to
     * restore the full range.
     */
    private RangeSeekBar<Integer> priceRangeBar;

    public SearchFilterDialogFragment() {
        /* Empty, default constructor */
    }

    /**
     * Formats both ends with formatPrice and fills them into the min/max label resource.
     */
    private void updatePriceRangeText(TextView text, int startValue, int endValue) {
        text.setText(getString(R.string.label_filter_price_range_minmax, formatPrice(startValue), formatPrice(endValue)));
    }

    /**
     * Shows a message bar instead of the dialog when no category results exist, because the price
     * bounds come from SearchHolder.categoryStore.
     */
    public static void showFilterDialog(Fragment target) {
        // No filter without any content
        if (SearchHolder.categoryStore == null) {
            // The message is anchored to the target fragment's view, and no dialog fragment is
            // created.
            MessageBar.make(target.getView(),
                    R.string.error_no_result_no_filter, -1)
                    .show();
            return;
        }

        SearchFilterDialogFragment f = new SearchFilterDialogFragment();
        // The request code set here is the one applyFilter passes back through
        // getTargetRequestCode.
        f.setTargetFragment(target, 12346);
        f.show(target.getActivity().getSupportFragmentManager(), TAG_FILTER_SEARCH);
    }

    /**
     * Price text comes from the URL builder held by the app settings, so the labels match that
     * builder's formatting.
     */
    private String formatPrice(int intValue) {
        return EvalApp.get(getContext()).getSettings().getUrlBuilder().formatPrice(intValue);
    }


    /**
     * The filter counts as a no-op when it spans at least the truncated store bounds, has no date
     * and exact mode is off. For example, with store bounds 10.7 and 250.3, the bounds become 10
     * and 250, so a filter of 10..250 stores null. A filter of 15..250 is stored instead.
     */
    private void applyFilter() {
        // reset filter to null if it doesn't do anything
        if (filter.getMinPrice() <= Float.valueOf(SearchHolder.categoryStore.getMinPrice()).intValue() &&
                filter.getMaxPrice() >= Float.valueOf(SearchHolder.categoryStore.getMaxPrice()).intValue() &&
                filter.getMinDate() == null && !filter.isExactMode()) {

            SearchHolder.categoryStore.setFilter(null);
        } else {
            SearchHolder.categoryStore.setFilter(filter);
        }

        // Result code goes to the target fragment with request code 12346 set in showFilterDialog;
        // the intent is null, so the receiver reads the filter from categoryStore.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view bindings; calling this twice throws, because the binding's unbind() rejects
        // a second call.
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so the exact-mode default listener can write to it later.
        settings = EvalApp.get(getContext()).getSettings();

        // The float bounds are truncated to int, so 9.99 and 120.5 become 9 and 120. These become
        // the seek bar's absolute range.
        int absMinValue = Float.valueOf(SearchHolder.categoryStore.getMinPrice()).intValue();
        int absMaxValue = Float.valueOf(SearchHolder.categoryStore.getMaxPrice()).intValue();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the AlertDialog provides the container through
        // setView.
        View v = inflater.inflate(R.layout.dialog_search_filter, null);
        unbinder = ButterKnife.bind(this, v);

        priceRangeBar = new RangeSeekBar<>(absMinValue, absMaxValue, getActivity());
        priceRangeBar.setDefaultColor(mColorPrimary);
        priceRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.Listener<Integer>() {
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
                filter.setMinPrice(minValue);
                filter.setMaxPrice(maxValue);
                updatePriceRangeText(mPriceRangeText, minValue, maxValue);
            }
        });

        ViewGroup rootLayout = (ViewGroup) v.findViewById(R.id.search_filter_root);
        // Index 1 inserts the bar as the second child of the root layout.
        rootLayout.addView(priceRangeBar, 1);

        if (SearchHolder.categoryStore.getFilter() != null) {
            // A copy of the stored filter is edited, so changes reach categoryStore only on OK or
            // reset, and a cancelled dialog leaves the stored filter as it was.
            SearchFilter stored = SearchHolder.categoryStore.getFilter();
            // filter is assigned here, before mExactMode.setChecked below. That call can fire
            // onExactModeChange, which writes into filter.
            filter = new SearchFilter(stored.getMinPrice(), stored.getMaxPrice());
            filter.setMinDate(stored.getMinDate());
            filter.setExactMode(stored.isExactMode());
            filter.setDateRangeIndex(stored.getDateRangeIndex());
            // A stored max of Integer.MAX_VALUE is replaced by the current full range, so the bar
            // starts at both absolute bounds.
            if (filter.getMaxPrice() == Integer.MAX_VALUE) {
                filter.setMinPrice(absMinValue);
                filter.setMaxPrice(absMaxValue);
            }
            priceRangeBar.setSelectedMinValue(filter.getMinPrice());
            priceRangeBar.setSelectedMaxValue(filter.getMaxPrice());
            updatePriceRangeText(mPriceRangeText, filter.getMinPrice(), filter.getMaxPrice());
            mExactMode.setChecked(filter.isExactMode());
        } else {
            filter = new SearchFilter(absMinValue, absMaxValue);
            updatePriceRangeText(mPriceRangeText, absMinValue, absMaxValue);
        }
        // Clamps the stored index to the last spinner position. For example, index 7 with 5
        // entries selects position 4.
        mRangeSpinner.setSelection(Math.min(mRangeSpinner.getCount()-1, filter.getDateRangeIndex()));
        // The state is set before the listener is attached, so this initial value is not written
        // back to settings.
        mExactModeDefault.setChecked(settings.isExactModeDefault());

        mExactModeDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setExactModeDefault(isChecked);
            }
        });

        alert.setTitle(getString(R.string.action_filter));
        alert.setView(v);
        // Only positive and neutral buttons are added. Both route to onClick on this fragment.
        alert.setPositiveButton(getString(R.string.alert_ok), this);

        alert.setNeutralButton(getString(R.string.filter_reset), this);
        // setCancelable(true) makes the dialog cancelable, and cancelling leaves the filter unapplied.
        alert.setCancelable(true);
        return alert.create();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            // Reset restores the full price range from the bar's absolute bounds, clears the date
            // and turns exact mode off. It then falls through to apply, as OK does.
            case DialogInterface.BUTTON_NEUTRAL:
                filter.setMinPrice(priceRangeBar.getAbsoluteMinValue());
                filter.setMaxPrice(priceRangeBar.getAbsoluteMaxValue());
                filter.setMinDate(null);
                filter.setExactMode(false);
                // reset values, then apply them like the positive button
            case DialogInterface.BUTTON_POSITIVE:
                applyFilter();
                break;
            // Any other button value returns without applying or dismissing.
            default:
                return;
        }
        dismiss();
    }

    /**
     * The last spinner position means no date limit. Any other position reads a day count from
     * mSpinnerValues, falling back to 999 when the entry has no integer. For example, a value of 7
     * sets minDate to the current time minus 7 days.
     */
    void onDateRangeSelected(int position) {
        filter.setDateRangeIndex(position);
        if (position >= mRangeSpinner.getCount()-1) {
            filter.setMinDate(null);
        } else {
            int days = mSpinnerValues.getInteger(position, 999);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setLenient(true);
            cal.add(Calendar.DAY_OF_YEAR, days*-1);
            filter.setMinDate(cal.getTime());
        }
    }

    /**
     * Tracks the toggle in Analytics before updating the working filter.
     */
    void onExactModeChange(boolean checked) {
        Analytics.track(Analytics.Event.ToggleExactMode, checked);
        filter.setExactMode(checked);
    }
}
