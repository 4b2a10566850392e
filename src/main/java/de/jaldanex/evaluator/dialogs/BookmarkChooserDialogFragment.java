package de.jaldanex.evaluator.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.g_2;
import android.support.v7.app.l.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.SearchFragment;
import de.jaldanex.evaluator.data.AppSettings;
import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Bookmark;
import de.jaldanex.evaluator.util.BookmarkAdapter;

/**
 * Lists the bookmarks; a tap hands the chosen one to the target fragment, a long tap asks to
 * delete it.
 */
public class BookmarkChooserDialogFragment extends g_2 implements DialogInterface.OnClickListener {

    private Unbinder unbinder;
    AppSettings repository;

    ListView mListView;
    BookmarkAdapter bookmarkAdapter;
    View mHintView;

    void onItemClick(int position) {
        Bookmark item = (Bookmark) mListView.getItemAtPosition(position);
        // The dialog is dismissed before the callback; the target fragment must implement
        // BookmarkSelectedListener or the cast fails.
        ka();
        ((BookmarkSelectedListener)C()).onBookmarkSelected(item);
    }

    boolean onItemLongClick(int position) {
        Bookmark item = (Bookmark) mListView.getItemAtPosition(position);
        showDeleteDialog(item);
        // Returning true consumes the long click so no normal click follows it.
        return true;
    }

    @Override public void T() {
        super.T();
        unbinder.a();
    }

    @Override public Dialog n(Bundle savedInstanceState) {
        a_2 builder = new a_2(g());

        View view = LayoutInflater.from(g()).inflate(R.layout.dialog_bookmark_chooser, null);

        unbinder = ButterKnife.a(this, view);

        // The settings repository must be set before the adapter reads the bookmarks from it.
        repository = EvalApp.from(n()).getAppSettings();

        bookmarkAdapter = new BookmarkAdapter(g(), repository.getBookmarks());
        mListView.setAdapter(bookmarkAdapter);

        builder.b(a(R.string.menuitem_bookmark, repository.getCurrentSite().getLabel()));
        builder.b(view);
        builder.b(true);

        // Runs after the adapter is set so an empty list shows the hint instead.
        updateEmptyState();

        return builder.a();
    }

    private void showDeleteDialog(final Bookmark bookmark) {
        a_2 builder = new a_2(g());
        builder.b(a(R.string.bookmark_delete_title));
        builder.a(a(R.string.bookmark_delete_msg));
        builder.c(a(R.string.alert_yes), new BookmarkDeleteConfirmListener(this, bookmark));
        builder.a(a(R.string.alert_no), new BookmarkDeleteCancelListener(this));
        builder.a().show();
    }

    final void updateEmptyState() {
        if (bookmarkAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ka();
                break;
            default:
                break;
        }
    }

    public interface BookmarkSelectedListener {
        void onBookmarkSelected(Bookmark bookmark);
    }

    public static void show(SearchFragment fragment) {
        BookmarkChooserDialogFragment dialog =
                new BookmarkChooserDialogFragment();
        // The calling fragment becomes the target, which the item click casts to
        // BookmarkSelectedListener.
        dialog.a(fragment, 1234);
        dialog.a(fragment.g().d(), "bookmark_chooser");
    }
}
