/*
 * Presents a bottom sheet of sort options, highlights the one currently in effect, and reports the
 * user's choice back to a target fragment through SortCallback. The static show method stores the
 * current option's enum name in the arguments and registers the caller as target. onCreateView
 * inflates the layout, binds the click handlers and colour with ButterKnife, then reads the
 * argument back to highlight the matching button. Each click handler passes its fixed option to
 * applySort, which notifies the target and dismisses the sheet, and onDestroyView releases the
 * binding made in onCreateView.
 */
package de.jaldanex.evaluator.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.util.DialogHelper;
import de.jaldanex.evaluator.util.Sorting;

public class SortDialogFragment extends BottomSheetDialogFragment {

    /**
     * Argument key under which show writes the enum name and onCreateView reads it back.
     */
    private static final String KEY_CURRENT_SORT = "KEY_CURRENT_SORT";
    /**
     * Holds the binding created in onCreateView so onDestroyView can release it; it stays null
     * until the view has been created.
     */
    private Unbinder unbinder;

    /**
     * Filled from R.color.primary during ButterKnife.bind, and read by highlightSelected, so
     * binding must come before highlighting.
     */
    @BindColor(R.color.primary)
    int mColorPrimary;

    /**
     * The dialog is only created when the target implements SortCallback; otherwise an error is
     * shown on the target's activity and nothing else happens. currentSort must be non-null
     * because name() is called on it.
     */
    public static void show(Fragment targetFragment, Sorting.SortOption currentSort) {
        if (targetFragment instanceof SortCallback) {
            SortDialogFragment sortDialogFragment = new SortDialogFragment();
            Bundle args = new Bundle();
            // Stores the constant's name, e.g. PRICE_ASC becomes "PRICE_ASC", which onCreateView
            // turns back into the constant with valueOf.
            args.putString(KEY_CURRENT_SORT, currentSort.name());
            // The target registered here is what applySort later casts to SortCallback; 7432 is
            // passed along as the request code.
            sortDialogFragment.setTargetFragment(targetFragment, 7432);
            sortDialogFragment.setArguments(args);
            sortDialogFragment.show(targetFragment.getActivity().getSupportFragmentManager(), "sortResult");
        } else {
            DialogHelper.showError(targetFragment.getActivity(), "targetFragment not instanceof Callback!");
        }
    }

    // Marks the button of the currently active sort option
    private void highlightSelected(View dialogView, Sorting.SortOption currentSort) {
        View button;
        // Maps each of the eight options to its button in dialog_sort, e.g. PRICE_W_SHIP_DESC
        // selects dialog_sort_price_desc_w_whip.
        switch (currentSort) {
            case PRICE_ASC:
                button = dialogView.findViewById(R.id.dialog_sort_price_asc);
                break;
            case PRICE_DESC:
                button = dialogView.findViewById(R.id.dialog_sort_price_desc);
                break;
            case PRICE_W_SHIP_ASC:
                button = dialogView.findViewById(R.id.dialog_sort_price_asc_w_whip);
                break;
            case PRICE_W_SHIP_DESC:
                button = dialogView.findViewById(R.id.dialog_sort_price_desc_w_whip);
                break;
            case DATE_ASC:
                button = dialogView.findViewById(R.id.dialog_sort_date_asc);
                break;
            case DATE_DESC:
                button = dialogView.findViewById(R.id.dialog_sort_date_desc);
                break;
            case NAME_ASC:
                button = dialogView.findViewById(R.id.dialog_sort_name_asc);
                break;
            case NAME_DESC:
                button = dialogView.findViewById(R.id.dialog_sort_name_desc);
                break;
            default:
                button = null;
                break;
        }
        ((Button) button).setTextColor(mColorPrimary);
        ((Button) button).setTypeface(null, Typeface.BOLD);
    }

    /**
     * The cast holds because show only opens the dialog for targets that passed the SortCallback
     * check.
     */
    private void applySort(Sorting.SortOption sortOption) {
        ((SortCallback) getTargetFragment()).onSortOptionSelected(sortOption);
        // Dismisses only after the callback has run, so the target receives the option while the
        // dialog is still attached.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sort, container, false);

        // Must run before highlightSelected, since binding is what sets mColorPrimary.
        unbinder = ButterKnife.bind(this, dialog);

        // valueOf throws IllegalArgumentException if the stored string names no constant, so the
        // argument has to be one written by show.
        Sorting.SortOption currentSort = Sorting.SortOption.valueOf(getArguments().getString(KEY_CURRENT_SORT));
        highlightSelected(dialog, currentSort);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the click listeners and the fragment reference installed by bind; a second call
        // would throw.
        unbinder.unbind();
    }

    /**
     * Registered by the binding class; each handler forwards one fixed option to applySort.
     */
    @OnClick(R.id.dialog_sort_date_asc)
    public void onSortDateAscClick() {
        applySort(Sorting.SortOption.DATE_ASC);
    }

    @OnClick(R.id.dialog_sort_date_desc)
    public void onSortDateDescClick() {
        applySort(Sorting.SortOption.DATE_DESC);
    }

    @OnClick(R.id.dialog_sort_name_asc)
    public void onSortNameAscClick() {
        applySort(Sorting.SortOption.NAME_ASC);
    }

    @OnClick(R.id.dialog_sort_name_desc)
    public void onSortNameDescClick() {
        applySort(Sorting.SortOption.NAME_DESC);
    }

    @OnClick(R.id.dialog_sort_price_asc)
    public void onSortPriceAscClick() {
        applySort(Sorting.SortOption.PRICE_ASC);
    }

    @OnClick(R.id.dialog_sort_price_desc)
    public void onSortPriceDescClick() {
        applySort(Sorting.SortOption.PRICE_DESC);
    }

    @OnClick(R.id.dialog_sort_price_asc_w_whip)
    public void onSortPriceWithShipAscClick() {
        applySort(Sorting.SortOption.PRICE_W_SHIP_ASC);
    }

    @OnClick(R.id.dialog_sort_price_desc_w_whip)
    public void onSortPriceWithShipDescClick() {
        applySort(Sorting.SortOption.PRICE_W_SHIP_DESC);
    }

    /**
     * Implemented by the fragment passed to show; it receives the chosen option once, just before
     * the dialog closes.
     */
    public interface SortCallback {
        void onSortOptionSelected(Sorting.SortOption sortOption);
    }
}
