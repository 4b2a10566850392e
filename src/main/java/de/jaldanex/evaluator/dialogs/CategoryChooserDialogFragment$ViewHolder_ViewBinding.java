/*
 * Fills the label field of a category row holder from the row view and clears it again in
 * unbind(). CategoryChooserDialogFragment.ViewHolder calls ButterKnife.bind in its constructor,
 * which leads here once for each created row.
 */
package de.jaldanex.evaluator.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

/**
 * Binds the label of a category row; unbind() clears it once.
 */
public class CategoryChooserDialogFragment$ViewHolder_ViewBinding implements Unbinder {
  private CategoryChooserDialogFragment.ViewHolder target;

  public CategoryChooserDialogFragment$ViewHolder_ViewBinding(
      CategoryChooserDialogFragment.ViewHolder target, View source) {
    this.target = target;

    // Throws at bind time if the row layout lacks the label id or the view is not a TextView.
    target.label = Utils.findRequiredViewAsType(source, R.id.category_item_label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryChooserDialogFragment.ViewHolder target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
