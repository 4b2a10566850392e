/*
 * Binds a BookmarkChooserDialogFragment to the dialog_bookmark_chooser layout. The list view gets
 * both an item-click and an item-long-click listener, each forwarding the row position to the
 * fragment. The empty-state hint is stored as a plain View. unbind() nulls both fields and
 * detaches the two list listeners, and throws if called again.
 */
package de.jaldanex.evaluator.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;

public class BookmarkChooserDialogFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind(); a null value means the binding is already released.
   */
  private BookmarkChooserDialogFragment target;

  private View listView;

  public BookmarkChooserDialogFragment_ViewBinding(final BookmarkChooserDialogFragment target,
                                                   View source) {
    this.target = target;

    View view;
    // The list is bound once for the field and for both handlers, then kept locally so unbind() can
    // detach both listeners.
    view = Utils.findRequiredView(source, R.id.bookmark_chooser_list, "field 'mListView', method 'onItemClick', and method 'onItemLongClick'");
    target.mListView = Utils.castView(view, R.id.bookmark_chooser_list, "field 'mListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new ItemClickListener(this, target));
    ((AdapterView<?>) view).setOnItemLongClickListener(new ItemLongClickListener(this, target));
    // The hint is looked up after the list; both ids must exist in the inflated source or binding
    // throws.
    target.mHintView = Utils.findRequiredView(source, R.id.bookmark_empty_hint, "field 'mHintView'");
  }

  @Override
  public void unbind() {
    BookmarkChooserDialogFragment target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mHintView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    ((AdapterView<?>) listView).setOnItemLongClickListener(null);
    listView = null;
  }
}

/**
 * Only the position reaches the fragment, which resolves the item itself through
 * getItemAtPosition.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
  private final BookmarkChooserDialogFragment target;

  ItemClickListener(BookmarkChooserDialogFragment_ViewBinding binding, BookmarkChooserDialogFragment target) {
    this.target = target;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    target.onItemClick(position);
  }
}

/**
 * The fragment's return value is passed back unchanged, so the fragment decides whether the long
 * press is consumed.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
  private final BookmarkChooserDialogFragment target;

  ItemLongClickListener(BookmarkChooserDialogFragment_ViewBinding binding, BookmarkChooserDialogFragment target) {
    this.target = target;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    return target.onItemLongClick(position);
  }
}
