package de.jaldanex.evaluator.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.c_2;

import de.jaldanex.evaluator.free.R;

/**
 * Binds the category list field; a() clears it and may run only once.
 */
public class CategoryChooserDialogFragment_ViewBinding implements Unbinder {
  private CategoryChooserDialogFragment target;

  public CategoryChooserDialogFragment_ViewBinding(CategoryChooserDialogFragment target, View source) {
    this.target = target;

    target.mRecyclerView = c_2.c(source, R.id.category_chooser_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void a() {
    CategoryChooserDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second a() throws.
    this.target = null;

    target.mRecyclerView = null;
  }
}
