package de.jaldanex.evaluator.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.a.c_2;

import de.jaldanex.evaluator.free.R;

/**
 * Binds the bookmark list with click and long-click handlers plus the empty hint.
 */
public class BookmarkChooserDialogFragment_ViewBinding implements Unbinder {
  private BookmarkChooserDialogFragment target;

  private View listView;

  public BookmarkChooserDialogFragment_ViewBinding(final BookmarkChooserDialogFragment target,
                                                   View source) {
    this.target = target;

    View view;
    // The list is bound once for the field and for both handlers, then kept locally so a() can
    // detach both listeners.
    view = c_2.a(source, R.id.bookmark_chooser_list, "field 'mListView', method 'onItemClick', and method 'onItemLongClick'");
    target.mListView = c_2.a(view, R.id.bookmark_chooser_list, "field 'mListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new ItemClickListener(this, target));
    ((AdapterView<?>) view).setOnItemLongClickListener(new ItemLongClickListener(this, target));
    target.mHintView = c_2.a(source, R.id.bookmark_empty_hint, "field 'mHintView'");
  }

  @Override
  public void a() {
    BookmarkChooserDialogFragment target = this.target;
    // A second a() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mHintView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    ((AdapterView<?>) listView).setOnItemLongClickListener(null);
    listView = null;
  }
}
