package suggestion;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

import java.util.Objects;

public final class SuggestionFilter extends Filter {
    public AdapterOwner owner;

    public SuggestionFilter(AdapterOwner owner) {
        this.owner = owner;
    }

    public final CharSequence convertResultToString(Object obj) {
        AdapterOwner adapterOwner = this.owner;
        Cursor cursor = (Cursor) obj;
        return ((SuggestionsAdapter) adapterOwner).d(cursor);
    }

    public final FilterResults performFiltering(CharSequence charSequence) {
        AdapterOwner adapterOwner = this.owner;
        Objects.requireNonNull((SuggestionsAdapter) adapterOwner);
        String charSequence2 = charSequence == null ? "" : charSequence.toString();
        Cursor cursor = null;
        if (((SuggestionsAdapter) adapterOwner).s.getVisibility() == 0 && ((SuggestionsAdapter) adapterOwner).s.getWindowVisibility() == 0) {
            try {
                Cursor h = ((SuggestionsAdapter) adapterOwner).h(((SuggestionsAdapter) adapterOwner).t, charSequence2);
                if (h != null) {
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
        Cursor cursor = ((BaseCursorAdapter) adapterOwner).cursor;
        Object obj = filterResults.values;
        if (obj != null && obj != cursor) {
            ((SuggestionsAdapter) adapterOwner).c((Cursor) obj);
        }
    }

    public interface AdapterOwner {
    }
}
