/*
 * Feeds suggestions to a cursor-based list adapter by copying their texts into an in-memory
 * cursor, and keeps the list so a clicked position maps back to its suggestion.
 */
package de.jaldanex.evaluator.util;

import android.content.Context;
import android.database.MatrixCursor;
import android.support.v4.widget.SimpleCursorAdapter;

import de.jaldanex.evaluator.model.Suggestion;

import java.util.List;

/**
 * Shows suggestions in the SearchView's list, one text line each.
 */
public class SuggestionsAdapter extends SimpleCursorAdapter {
    /**
     * Cursor column bound to the row's text1 view.
     */
    private static final String COLUMN_TEXT = "text";

    private final List<Suggestion> suggestions;

    public SuggestionsAdapter(Context context, List<Suggestion> suggestions) {
        // Flags 0 registers no content observer; the cursor is built once here and not requeried.
        super(context, android.R.layout.simple_list_item_1, toCursor(suggestions),
                new String[] {COLUMN_TEXT}, new int[] {android.R.id.text1}, 0);
        this.suggestions = suggestions;
    }

    private static MatrixCursor toCursor(List<Suggestion> suggestions) {
        // CursorAdapter needs an "_id" column; here it holds the list index.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", COLUMN_TEXT});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new Object[] {i, suggestions.get(i).getText()});
        }
        return cursor;
    }

    /**
     * Cursor and list positions match, since row i was built from element i.
     */
    public Suggestion getSuggestion(int position) {
        return suggestions.get(position);
    }
}
