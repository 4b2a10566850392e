/*
 * Shows each bookmark in a one-line list row as its category name followed by its condition's
 * label in parentheses, reusing the platform's simple list row and condition labels loaded once
 * from resources.
 */
package de.jaldanex.evaluator.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Bookmark;

import java.util.List;

/**
 * Lists bookmarks as category name and condition.
 */
public class BookmarkAdapter extends ArrayAdapter<Bookmark> {
    /**
     * Condition labels read once per adapter; each condition's getIndex() must fall within this
     * array.
     */
    private final String[] conditionLabels;

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        super(context, android.R.layout.simple_list_item_1, bookmarks);
        conditionLabels = context.getResources().getStringArray(R.array.condition_values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row; with simple_list_item_1 that row is a
        // TextView, so the cast holds, and its default text is replaced below.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Bookmark bookmark = getItem(position);
        // A bookmark in "Smartphones" whose condition index is 1 reads "Smartphones (" plus the
        // second label plus ")".
        view.setText(bookmark.getCategoryName() + " (" + conditionLabels[bookmark.getCondition().getIndex()] + ")");
        return view;
    }
}
