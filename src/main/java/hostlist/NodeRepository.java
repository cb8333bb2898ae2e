/*
 * Looks up nodes in the app database for the host list. searchNodeIds builds a LIKE selection from
 * the query and runs it against the node info URI. For a dotted numeric query it also runs an
 * address-part lookup, and the same result list is handed to both query callbacks. The other
 * methods pass straight through to the database object: the own node, a node by id, and the change
 * listener.
 */
package hostlist;

import android.net.Uri;
import android.text.TextUtils;

import app.db.export.DbUris;
import app.dispatch.PartsCallback;
import app.dispatch3.SwitchCallback;


import vpn.task.HostRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NodeRepository {

    public static final Logger LOG = LoggerFactory.getLogger(NodeRepository.class);

    public app.db.export.NodeRepository database = new app.db.export.NodeRepository();

    /**
     * With an empty query no selection or arguments are used, so only the skipFree filter, if set,
     * restricts the query.
     */
    public final List<String> searchNodeIds(String query, boolean skipFree) {
        app.db.export.NodeRepository database = this.database;
        String selection = null;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(query)) {
            selection = app.db.export.NodeRepository.SEARCH_SELECTION;
            // Escape LIKE wildcards and the escape character itself
            query = query.replaceAll("([%_\\\\])", "\\\\$1");
            List<String> args = new ArrayList<>();
            // The first argument is upper-cased; the extra arguments added in the loop keep the
            // query's case.
            args.add(new StringBuilder("%").append(query.toUpperCase()).append("%").toString());
            // args already holds one value, so counting starts at 1. A selection with three
            // placeholders ends the loop with three arguments; one with zero or one placeholder
            // keeps just the first.
            int index = 1;
            while (true) {
                // One argument per '?' placeholder in the selection
                int placeholders;
                if (TextUtils.isEmpty(selection)) {
                    placeholders = 0;
                } else {
                    placeholders = 0;
                    for (int pos = 0; pos < selection.length(); pos++) {
                        if ('?' == selection.charAt(pos)) {
                            placeholders++;
                        }
                    }
                }
                if (index >= placeholders) {
                    selectionArgs = args.toArray(new String[0]);
                    break;
                }
                args.add("%" + query + "%");
                index++;
            }
        } else {
            selectionArgs = null;
        }
        // With skipFree, an empty query gives the active task filter alone, and a non-empty query
        // joins it to the search with AND.
        String fullSelection = skipFree
                ? new StringBuilder(selection != null ? selection + " AND " : "")
                .append(app.db.export.NodeRepository.ACTIVE_TASK_FILTER).toString() : selection;
        String[] projection = {"_id"};
        List<String> result = new ArrayList<>();
        Uri uri = DbUris.NODE_INFO_URI;
        database.queryFirst(uri, projection, fullSelection, selectionArgs, "Name", new SwitchCallback(result, 4));

        // Search by IP
        if (query != null && query.replace(".", "").matches("[-+]?\\d+") && !TextUtils.isEmpty(query)) {
            final String[] addressParts = query.split("\\.");
            // Only one to four parts pass: "10.0.1" gives three, while "1.2.3.4.5" gives five and
            // is skipped.
            if (addressParts.length > 0 && addressParts.length < 5) {
                database.queryFirst(
                        uri, projection, app.db.export.NodeRepository.ACTIVE_TASK_FILTER,
                        null, "Name",
                        new PartsCallback(database, addressParts, result)
                );
            }
        }

        // An empty search returns the shared empty list from Collections, which cannot be
        // modified.
        return result.isEmpty() ? Collections.<String>emptyList() : result;
    }

    public final void setCallback(UriHandlerOwner obj) {
        // Null clears the database's change listener; HostListViewModel.onCleared relies on this.
        if (obj == null) {
            this.database.setChangeListener(null);
        } else {
            this.database.setChangeListener(new SwitchCallback(obj, 1));
        }
    }

    public final HostRecord getNodes() {
        return this.database.getOwnNode();
    }

    public final HostRecord getNodesMatching(String searchQuery) {
        return this.database.getNode(searchQuery);
    }

    /** The node with this id. */
    public final HostRecord getNode(String id) {
        return getNodesMatching(id);
    }

    /** The own (current) node. */
    public final HostRecord getCurrent() {
        return getNodes();
    }
}
