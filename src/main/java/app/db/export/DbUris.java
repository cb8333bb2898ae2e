package app.db.export;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class DbUris {
    public static final String AUTHORITY = "ru.meldator.vipnetandroidclient" + ".provider";

    // content://authority/tableName

    public static final List<Uri> ALL_URIS;
    public static final Uri DB_INFO_URI;
    public static final Uri CLIENT_INFO_URI;
    public static final Uri NODE_INFO_URI;
    public static final Uri NODE_TASK_URI;
    public static final Uri NODE_TUNNELS_URI;
    public static final Uri ALG_SETTINGS_URI;
    public static final Uri CRYPTO_URI;
    public static final Uri USERS_URI;
    public static final Uri USER_RELATED_NODES_URI;
    /** Quantum key info of the nodes: KeyType by NodeId. */
    public static final Uri QKEY_INFO;

    static {
        // content://authority/
        String contentUriPrefix = "content://" + AUTHORITY + "/";

        // query database info
        DB_INFO_URI = Uri.parse(contentUriPrefix + "DbInfo");
        // query own ID
        CLIENT_INFO_URI = Uri.parse(contentUriPrefix + "ClientInfo");
        // query node list
        NODE_INFO_URI = Uri.parse(contentUriPrefix + "NodeInfo");
        NODE_TASK_URI = Uri.parse(contentUriPrefix + "NodeTask");
        // query node tunnels
        NODE_TUNNELS_URI = Uri.parse(contentUriPrefix + "NodeTunnels");
        Uri nodeInfoNodeTaskUri = Uri.parse(contentUriPrefix + "NodeInfo_NodeTask");

        // The table name is used exactly as written. Changing it changes which table
        // ALG_SETTINGS_URI addresses.
        ALG_SETTINGS_URI = Uri.parse(contentUriPrefix + "AlvoVex");
        CRYPTO_URI = Uri.parse(contentUriPrefix + "Crypto");
        // ClientParams has no public field, so code outside this class can reach it only through
        // ALL_URIS.
        Uri CLIENT_PARAMS_URI = Uri.parse(contentUriPrefix + "ClientParams");

        USERS_URI = Uri.parse(contentUriPrefix + "Users");
        USER_RELATED_NODES_URI = Uri.parse(contentUriPrefix + "UserRelatedNodes");
        QKEY_INFO = Uri.parse(contentUriPrefix + "QKeyInfo");

        // Arrays.asList gives a fixed-size list: add and remove throw. The order differs from the
        // field order, since QKEY_INFO comes before USERS_URI.
        ALL_URIS = Arrays.asList(
                DB_INFO_URI,
                CLIENT_INFO_URI,
                NODE_INFO_URI,
                NODE_TASK_URI,
                NODE_TUNNELS_URI,
                ALG_SETTINGS_URI,
                CRYPTO_URI,
                CLIENT_PARAMS_URI,
                QKEY_INFO,
                USERS_URI,
                USER_RELATED_NODES_URI);
    }
}
