/*
 * Reads node, user and own-client records from the content provider addressed by DbUris. Every
 * read goes through queryFirst, which runs one ContentResolver query and hands only the first row
 * to a mapper object. Each getter picks the URI, projection, selection and mapper. getNode
 * assembles a HostRecord from a node-info query, a tunnel query and a task query, then marks it by
 * comparing against the own node. The context and observer fields are filled by the injector
 * called in the constructor, and queries need context set.
 */
package app.db.export;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dispatch.ActionDispatcher;

import app.dispatch2.CallbackDispatcher;
import app.dispatch2.DispatchCallback;
import app.dispatch2.MultiHandler;
import app.dispatch2.SwitchHandlerOne;
import app.dispatch2.SwitchHandlerTwo;

import app.dispatch3.SwitchCallback;

import app.sip.StatusObserverRegistry;

import app.status.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vpn.task.AddressPair;
import vpn.task.HostRecord;

import ru.meldator.caltalio.dst.NodeIpNameResolver;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public final class NodeRepository implements NodeIpNameResolver {

    public static final Logger log = LoggerFactory.getLogger(NodeRepository.class);

    /**
     * Takes four selection args, in order: Name, _ID, Address, NetworkNumber. Only Name is wrapped
     * in TO_UPPER. ESCAPE '\' lets an arg use a backslash to match % or _ literally.
     */
    public static final String SEARCH_SELECTION = String.format(
            "(TO_UPPER(%s) LIKE ? ESCAPE '\\' OR %s LIKE ? ESCAPE '\\' OR %s LIKE ? ESCAPE '\\' OR %s LIKE ? ESCAPE '\\')",
            "Name",
            BaseColumns._ID,
            "Address",
            "NetworkNumber"
    );

    /**
     * Keeps only rows whose _ID appears as NodeId in a NodeTask row whose Task is one of the three
     * listed codes.
     */
    public static final String ACTIVE_TASK_FILTER = String.format(
            "%s IN (SELECT %s from %s WHERE %s IN (0x18, 0x1A, 0x1C))",
            BaseColumns._ID, "NodeId", "NodeTask",
            "Task"
    );

    public Context context;

    public StatusObserverRegistry observer;

    /**
     * No arguments are taken; context and observer are expected to be filled by inject(this).
     */
    public NodeRepository() {
        CaltaLioClientApp.getDi().inject(this);
    }

    public long getOwnNodeNumber() {
        String ownId = getOwnId();

        // Looks up the first UserRelatedNodes row whose NodeId is the own id, mapped to a Long.
        Long fastestTunnelNodeId = queryFirst(DbUris.USER_RELATED_NODES_URI,
                null,
                "NodeId = ?",
                new String[]{ownId},
                null,
                SwitchHandlerOne.INSTANCE_13);

        // No row or a failed query yields 0, not null.
        return (fastestTunnelNodeId == null) ? 0 : fastestTunnelNodeId;
    }

    public HostRecord getNode(String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            return null;
        }

        // Selects the node row by _ID and maps it to a HostRecord.
        HostRecord nodeInfo = (TextUtils.isEmpty(nodeId)) ? null :
                queryFirst(DbUris.NODE_INFO_URI,
                        null,
                        BaseColumns._ID + " = ?",
                        new String[]{nodeId},
                        null,
                        ActionDispatcher.KIND_1);

        // Without a node row, the tunnel and task queries are skipped.
        if (nodeInfo == null) {
            log.error("Failed to get node '{}' info from DB", nodeId);
            return null;
        }

        if (!TextUtils.isEmpty(nodeId)) {
            // A fresh list replaces names, holding the row's own names followed by the tunnel
            // address pairs.
            ArrayList<AddressPair> allNames = new ArrayList<>();
            allNames.addAll(nodeInfo.names);
            allNames.addAll(getNodeTunnels(nodeId));
            nodeInfo.names = allNames;
        }

        if (!TextUtils.isEmpty(nodeId)) {
            // The returned value is not used; nodeInfo itself is passed to the mapper together
            // with the Task and Authority columns.
            queryFirst(DbUris.NODE_TASK_URI,
                    new String[]{"Task", "Authority"},
                    "NodeId = ?",
                    new String[]{nodeId},
                    null,
                    new SwitchCallback(nodeInfo, 3));
        }

        // The own id is stored as hex, so parsing it with radix 16 throws if it is not hex.
        String ownId = getOwnId();
        // With no own id, the record is returned without dirty being set.
        if (ownId == null) {
            return nodeInfo;
        }
        // For example, an own id of "1A2B" gives 6699. The exception from non-hex text is not
        // caught here.
        long ownNumber = Long.parseLong(ownId, 16);

        if (ownNumber != nodeInfo.id) {
            // For any node other than the own one, this runs a second getNode for the own node.
            // dirty becomes true when this node's id equals the own node's serial.
            HostRecord ownNode = getOwnNode();
            if (ownNode != null) {
                nodeInfo.dirty = (nodeInfo.id == ownNode.serial);
            }
        }

        return nodeInfo;
    }

    /**
     * Always returns a new mutable list, which stays empty for an empty id or when no row matches.
     */
    public List<AddressPair> getNodeTunnels(String nodeId) {
        List<AddressPair> tunnels;
        if (TextUtils.isEmpty(nodeId)) {
            tunnels = new ArrayList<>();
        } else {
            tunnels = new ArrayList<>();

            // The return value is dropped. Rows can reach the list only through the mapper, which
            // is given the list and the four tunnel text columns.
            queryFirst(DbUris.NODE_TUNNELS_URI,
                    new String[]{
                            "TunnelStartRealText",
                            "TunnelEndRealText",
                            "TunnelStartVirtualText",
                            "TunnelEndVirtualText"
                    },
                    "NodeId = ?",
                    new String[]{nodeId},
                    null,
                    new MultiHandler(tunnels, 4));
        }
        return tunnels;
    }

    public UserInfo getUserInfo(long userId) {
        // Ids are stored as 8-digit upper-case hex: 255 becomes "000000FF". Negative ids print all
        // 16 hex digits.
        String sid = String.format("%08X", userId);
        UserInfo user = queryFirst(DbUris.USERS_URI,
                null,
                "UserId = ?",
                new String[]{sid},
                null,
                SwitchHandlerTwo.INSTANCE_10);
        if (user == null) return new UserInfo(); // no such user: the defaults, "UNKNOWN_USER" with id -1

        List<String> groupIds = new ArrayList<>();
        // Collects the hex group ids of the user's related-node rows into groupIds through the
        // mapper.
        queryFirst(DbUris.USER_RELATED_NODES_URI,
                null,
                "UserId = ?",
                new String[]{sid},
                null,
                new DispatchCallback(groupIds, 12));

        user.groupIds = new long[groupIds.size()];
        // Each entry is parsed as hex, so "0000001F" becomes 31. A non-hex entry throws, and
        // nothing here catches it.
        for (int i = 0; i < user.groupIds.length; i++) user.groupIds[i] = Long.parseLong(groupIds.get(i), 16);

        return user;
    }

    /**
     * map gets the cursor already on the first row. The cursor is closed once map returns, so a
     * mapper must not keep it.
     */
    public interface RowMapper<T> {
        T map(Cursor cursor);
    }

    /**
     * Returns the mapper's result for the first row. It returns null when the cursor is null or
     * empty, or when anything in the try throws: a null context, the query, or the mapper. The (T)
     * cast is erased, so a type mismatch throws at the caller's assignment, outside this catch. A
     * null result can therefore mean no row, a failure, or a mapper that returned null.
     */
    @Nullable
    public <T> T queryFirst(@NonNull Uri uri,
                            @Nullable String[] projection,
                            @Nullable String selection,
                            @Nullable String[] selectionArgs,
                            @Nullable String sortOrder,
                            @NonNull RowMapper rowMapper) {
        try {
            try (Cursor cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder)) {
                if (cursor != null && cursor.getCount() >= 1) {
                    cursor.moveToFirst();
                    return (T) rowMapper.map(cursor);
                }
            }
        } catch (Exception e) {
            log.error("Failed to select info from DB: ", e);
        }
        return null;
    }

    @Override
    public String getIp(String nodeId) {
        // Returns the Address column of the node with this _ID, or null if there is none.
        return queryFirst(DbUris.NODE_INFO_URI,
                new String[]{"Address"},
                BaseColumns._ID + " = ?",
                new String[]{nodeId},
                null,
                CallbackDispatcher.DISPATCH_0);
    }

    @Override
    public String getName(String nodeId) {
        // Returns the Name column of the node with this _ID, or null if there is none.
        return queryFirst(DbUris.NODE_INFO_URI,
                new String[]{"Name"},
                BaseColumns._ID + " = ?",
                new String[]{nodeId},
                null,
                CallbackDispatcher.DISPATCH_15);
    }

    public void setChangeListener(StatusObserverRegistry.ChangeListener listener) {
        // Any earlier observer is unregistered first, so at most one listener is active. A null
        // listener just stops observing, and a new one watches NODE_INFO_URI only.
        if (observer != null) {
            observer.unregister();
        }

        if (listener != null) {
            observer = new StatusObserverRegistry(listener);
            observer.register(context.getContentResolver(), Collections.singletonList(DbUris.NODE_INFO_URI));
        }
    }

    /** The user id of the own node: the IPC clients' name for getOwnNodeNumber. */
    public long getUserId() {
        return getOwnNodeNumber();
    }

    /** The IPC clients' name for getUserInfo. */
    public UserInfo getUserInfoById(long userId) {
        return getUserInfo(userId);
    }

    /** The IPC clients' name for getOwnNode. */
    public HostRecord getMainMyHost() {
        return getOwnNode();
    }

    /** The IPC clients' name for getNode. */
    public HostRecord getNodeById(String nodeId) {
        return getNode(nodeId);
    }

    public HostRecord getOwnNode() {
        // Returns null when the own id is unknown, because getNode rejects an empty id.
        return getNode(getOwnId());
    }

    @Nullable
    public String getOwnId() {
        // Reads OwnId from the first ClientInfo row, with no selection.
        return queryFirst(DbUris.CLIENT_INFO_URI,
                new String[]{"OwnId"},
                null,
                null,
                null,
                SwitchHandlerOne.INSTANCE_0);
    }
}
