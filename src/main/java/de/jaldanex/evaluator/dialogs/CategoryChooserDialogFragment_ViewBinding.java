/*
 * Stores the required RecyclerView from the category chooser layout into the fragment and clears
 * that field in unbind(); the target reference doubles as the released flag.
 */
package de.jaldanex.evaluator.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

/**
 * Binds the category list field; unbind() clears it and may run only once.
 */
public class CategoryChooserDialogFragment_ViewBinding implements Unbinder {
  private CategoryChooserDialogFragment target;

  public CategoryChooserDialogFragment_ViewBinding(CategoryChooserDialogFragment target, View source) {
    this.target = target;

    // Fails at bind time if the id is missing or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_chooser_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoryChooserDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind() throws.
    this.target = null;

    target.mRecyclerView = null;
  }
}
