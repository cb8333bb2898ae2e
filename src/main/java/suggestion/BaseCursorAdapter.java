/*
 * Base for SearchView suggestion adapters that query the searchable's suggestions content provider
 * directly. getSearchManagerSuggestions builds a content URI from the suggest authority, the
 * optional suggest path and the standard query segment. It passes the query either as the single
 * selection argument or as the last path segment, and can add a limit parameter.
 */
package suggestion;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

/**
 * A cursor adapter of search suggestions for a SearchView, queried from the searchable's
 * suggestions provider (as appcompat's SuggestionsAdapter, whose members are not public).
 */
public abstract class BaseCursorAdapter extends CursorAdapter implements SuggestionFilter.AdapterOwner {
    public SearchView mSearchView;
    public SearchableInfo mSearchable;

    public BaseCursorAdapter(Context context, Cursor cursor, SearchView searchView, SearchableInfo searchable) {
        // Flags 0 means the base CursorAdapter neither requeries automatically nor registers a
        // content observer.
        super(context, cursor, 0);
        this.mSearchView = searchView;
        this.mSearchable = searchable;
    }

    /** Suggestions for the query from the searchable's suggestions provider, at most limit rows. */
    public Cursor getSearchManagerSuggestions(SearchableInfo searchable, String query, int limit) {
        // With no searchable or no suggest authority there is no provider to ask, and the caller
        // gets null, not an empty cursor.
        if (searchable == null) {
            return null;
        }
        String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority).query("").fragment("");
        String contentPath = searchable.getSuggestPath();
        if (contentPath != null) {
            // appendEncodedPath keeps the configured path as it is, so slashes in it still
            // separate segments.
            uriBuilder.appendEncodedPath(contentPath);
        }
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selArgs = null;
        if (selection != null) {
            selArgs = new String[] {query};
        } else {
            uriBuilder.appendPath(query);
        }
        // A limit of zero or less adds no limit parameter, so the provider decides the row count.
        if (limit > 0) {
            uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
        }
        // Null projection and sort order leave columns and order to the provider; the returned
        // cursor can itself be null.
        return mContext.getContentResolver().query(uriBuilder.build(), null, selection, selArgs, null);
    }
}
