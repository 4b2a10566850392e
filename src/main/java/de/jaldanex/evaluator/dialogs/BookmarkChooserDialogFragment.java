/*
 * Shows the bookmarks stored in the app settings in a dialog list and returns the picked one to
 * the fragment that opened it. show() sets the calling SearchFragment as target fragment.
 * onCreateDialog loads the bookmarks into a BookmarkAdapter and switches between the list and an
 * empty hint. A tap dismisses the dialog and calls onBookmarkSelected on the target. A long press
 * opens a confirmation dialog; its yes listener removes the bookmark from both settings and
 * adapter, then refreshes the empty state through the package-visible repository and
 * bookmarkAdapter fields.
 */
package de.jaldanex.evaluator.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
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

public class BookmarkChooserDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private Unbinder unbinder;
    /**
     * Assigned in onCreateDialog; the delete confirmation writes through it, so it must be set
     * before any long press.
     */
    AppSettings repository;

    ListView mListView;
    BookmarkAdapter bookmarkAdapter;
    View mHintView;

    /**
     * The item is read before dismiss() and the cast comes after; the target fragment must
     * implement BookmarkSelectedListener or a ClassCastException is thrown.
     */
    void onItemClick(int position) {
        Bookmark item = (Bookmark) mListView.getItemAtPosition(position);
        dismiss();
        ((BookmarkSelectedListener)getTargetFragment()).onBookmarkSelected(item);
    }

    /**
     * Returning true marks the long press as consumed, so the plain item click does not fire as
     * well.
     */
    boolean onItemLongClick(int position) {
        Bookmark item = (Bookmark) mListView.getItemAtPosition(position);
        showDeleteDialog(item);
        return true;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bookmark_chooser, null);

        unbinder = ButterKnife.bind(this, view);

        // Settings are fetched once per dialog creation and reused later by the delete listener.
        repository = EvalApp.get(getContext()).getSettings();

        bookmarkAdapter = new BookmarkAdapter(getActivity(), repository.getBookmarks());
        mListView.setAdapter(bookmarkAdapter);

        // The title is the menu string formatted with the current site's label.
        builder.setTitle(getString(R.string.menuitem_bookmark, repository.getSite().getLabel()));
        builder.setView(view);
        builder.setCancelable(true);

        // Runs after the adapter is set so the count reflects the loaded bookmarks; with zero
        // bookmarks only the hint is shown.
        updateEmptyState();

        return builder.create();
    }

    /**
     * Opens a second, separate dialog: yes runs BookmarkDeleteConfirmListener, no just dismisses
     * the confirmation.
     */
    private void showDeleteDialog(final Bookmark bookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.bookmark_delete_title));
        builder.setMessage(getString(R.string.bookmark_delete_msg));
        builder.setPositiveButton(getString(R.string.alert_yes), new BookmarkDeleteConfirmListener(this, bookmark));
        builder.setNegativeButton(getString(R.string.alert_no), new BookmarkDeleteCancelListener(this));
        builder.create().show();
    }

    /**
     * Exactly one of list and hint is visible: the list when the adapter has at least one item,
     * the hint otherwise. For example, deleting the only bookmark drops getCount() to 0 and swaps
     * in the hint.
     */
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
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface BookmarkSelectedListener {
        void onBookmarkSelected(Bookmark bookmark);
    }

    /**
     * The target fragment set here is what onItemClick later casts to BookmarkSelectedListener;
     * 1234 is passed as the request code.
     */
    public static void show(SearchFragment fragment) {
        BookmarkChooserDialogFragment dialog =
                new BookmarkChooserDialogFragment();
        dialog.setTargetFragment(fragment, 1234);
        dialog.show(fragment.g().getSupportFragmentManager(), "bookmark_chooser");
    }
}

/**
 * Deletes the bookmark from the settings and from the list.
 */
class BookmarkDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final BookmarkChooserDialogFragment fragment;
    private final Bookmark bookmark;

    BookmarkDeleteConfirmListener(BookmarkChooserDialogFragment fragment, Bookmark bookmark) {
        this.fragment = fragment;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Settings first, then adapter, then the visibility check, so the hint appears as soon as
        // the adapter is empty.
        fragment.repository.removeBookmark(bookmark);
        fragment.bookmarkAdapter.remove(bookmark);
        fragment.updateEmptyState();
    }
}

/**
 * Closes only the confirmation dialog; the bookmark list stays open.
 */
class BookmarkDeleteCancelListener implements DialogInterface.OnClickListener {
    BookmarkDeleteCancelListener(BookmarkChooserDialogFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
