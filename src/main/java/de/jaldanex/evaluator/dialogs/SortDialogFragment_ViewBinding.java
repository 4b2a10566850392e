/*
 * Connects the eight sort buttons of a SortDialogFragment view to the fragment's click handlers,
 * loads its primary colour, and undoes that wiring on unbind. The constructor finds each button by
 * id, keeps a reference to it, and installs a DebouncingOnClickListener that calls the matching
 * handler. Finally it writes the resolved colour into the fragment's mColorPrimary field. unbind
 * may run only once: it clears the target, then each listener and view reference.
 */
package de.jaldanex.evaluator.dialogs;

import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class SortDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private SortDialogFragment target;

  /**
   * Button references are kept only so unbind can detach their listeners.
   */
  private View priceAscView;
  private View priceDescView;
  private View priceWithShipAscView;
  private View priceWithShipDescView;
  private View dateAscView;
  private View dateDescView;
  private View nameAscView;
  private View nameDescView;

  /**
   * source is the inflated dialog_sort root; findRequiredView throws with the quoted method
   * description if an id is missing, so every one of the eight buttons must exist in the layout.
   */
  public SortDialogFragment_ViewBinding(final SortDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_sort_price_asc, "method 'onSortPriceAscClick'");
    priceAscView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread post, so a fast double tap runs applySort once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortPriceAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_price_desc, "method 'onSortPriceDescClick'");
    priceDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortPriceDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_price_asc_w_whip, "method 'onSortPriceWithShipAscClick'");
    priceWithShipAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortPriceWithShipAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_price_desc_w_whip, "method 'onSortPriceWithShipDescClick'");
    priceWithShipDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortPriceWithShipDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_date_asc, "method 'onSortDateAscClick'");
    dateAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortDateAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_date_desc, "method 'onSortDateDescClick'");
    dateDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortDateDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_name_asc, "method 'onSortNameAscClick'");
    nameAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortNameAscClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sort_name_desc, "method 'onSortNameDescClick'");
    nameDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortNameDescClick();
      }
    });
    // Resolved against the view's context; the fragment reads this value in highlightSelected
    // right after bind returns.
    target.mColorPrimary = ContextCompat.getColor(source.getContext(), R.color.primary);
  }

  @Override
  public void unbind() {
    // Guards against a second unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener also drops the anonymous listener's captured reference to the
    // fragment.
    priceAscView.setOnClickListener(null);
    priceAscView = null;
    priceDescView.setOnClickListener(null);
    priceDescView = null;
    priceWithShipAscView.setOnClickListener(null);
    priceWithShipAscView = null;
    priceWithShipDescView.setOnClickListener(null);
    priceWithShipDescView = null;
    dateAscView.setOnClickListener(null);
    dateAscView = null;
    dateDescView.setOnClickListener(null);
    dateDescView = null;
    nameAscView.setOnClickListener(null);
    nameAscView = null;
    nameDescView.setOnClickListener(null);
    nameDescView = null;
  }
}
