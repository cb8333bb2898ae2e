/*
 * Android Filter that asks the owning adapter for search suggestions and swaps the adapter's
 * cursor to the result. performFiltering runs the query on the filter's worker thread, and
 * publishResults applies the cursor on the UI thread. The owner is cast to BaseCursorAdapter
 * throughout.
 */
package suggestion;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;


import java.util.Objects;

public final class SuggestionFilter extends Filter {
    public AdapterOwner owner;

    public SuggestionFilter(AdapterOwner owner) {
        this.owner = owner;
    }

    public final CharSequence convertResultToString(Object obj) {
        AdapterOwner adapterOwner = this.owner;
        Cursor cursor = (Cursor) obj;
        return ((BaseCursorAdapter) adapterOwner).convertToString(cursor);
    }

    /**
     * A null constraint is queried as the empty string.
     */
    public final FilterResults performFiltering(CharSequence charSequence) {
        AdapterOwner adapterOwner = this.owner;
        Objects.requireNonNull((BaseCursorAdapter) adapterOwner);
        String charSequence2 = charSequence == null ? "" : charSequence.toString();
        Cursor cursor = null;
        // Visibility 0 is View.VISIBLE; the query runs only when the search view and its window
        // are both shown, and otherwise yields an empty result.
        if (((BaseCursorAdapter) adapterOwner).mSearchView.getVisibility() == 0 && ((BaseCursorAdapter) adapterOwner).mSearchView.getWindowVisibility() == 0) {
            try {
                // Asks for at most 50 suggestions. A RuntimeException is logged and gives the same
                // empty result as no cursor.
                Cursor h = ((BaseCursorAdapter) adapterOwner).getSearchManagerSuggestions(((BaseCursorAdapter) adapterOwner).mSearchable, charSequence2, 50);
                if (h != null) {
                    // Calling getCount here makes the cursor do its query work on this worker
                    // thread.
                    h.getCount();
                    cursor = h;
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            }
        }
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        AdapterOwner adapterOwner = this.owner;
        Cursor cursor = ((BaseCursorAdapter) adapterOwner).getCursor();
        Object obj = filterResults.values;
        // Null results leave the current cursor unchanged, and the same cursor is not set again.
        if (obj != null && obj != cursor) {
            ((BaseCursorAdapter) adapterOwner).changeCursor((Cursor) obj);
        }
    }

    /**
     * Has no members; the methods above cast the owner to BaseCursorAdapter, so any other
     * implementation fails with a ClassCastException.
     */
    public interface AdapterOwner {
    }
}
