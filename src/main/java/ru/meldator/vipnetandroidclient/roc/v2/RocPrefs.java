package ru.meldator.vipnetandroidclient.roc.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * What the Roll-out Center flow keeps between runs: the server, the auth server and tenant, the
 * pending DST request (id, masked password, download location, state) and the start of the
 * password countdown.
 */
public class RocPrefs {
    public static final String PREFS_NAME = "RocPreferences";

    private static final String ROC_SERVER = "rocServer";
    private static final String AUTH_SERVER = "authServer";
    private static final String TENANT = "tenant";
    private static final String AUTH_TOKEN = "authToken:";
    private static final String ID_TOKEN = "idToken";
    private static final String DST_REQUEST_ID = "dstRequestId";
    private static final String DST_PASSWORD = "dstPassword";
    private static final String DST_LOCATION = "dstLocation";
    private static final String DST_STATE = "dstState";
    private static final String PSW_COUNTDOWN_START = "pswCountdownStartSec";

    private final SharedPreferences prefs;

    public RocPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getRocServer() {
        return prefs.getString(ROC_SERVER, "");
    }

    public void setRocServer(String server) {
        prefs.edit().putString(ROC_SERVER, server).apply();
    }

    /** Token for the bearer authorization of requests to this server, or null. */
    public String getAuthToken(String server) {
        return prefs.getString(AUTH_TOKEN + server, null);
    }

    public String getAuthServer() {
        return prefs.getString(AUTH_SERVER, "");
    }

    public void putAuthServerData(String authServer, String tenant) {
        prefs.edit().putString(AUTH_SERVER, authServer).putString(TENANT, tenant).apply();
    }

    /**
     * Stores the access token of a sign-in as the token of the current ROC server (read back by
     * getAuthToken), and the id token beside it.
     */
    public void putAuthTokenData(String accessToken, String idToken) {
        prefs.edit().putString(AUTH_TOKEN + getRocServer(), accessToken).putString(ID_TOKEN, idToken).apply();
    }

    /** Forgets the authorization tokens of every server, before a new sign-in. */
    public void clearAuthData() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(AUTH_TOKEN)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public String getDstRequestId() {
        return prefs.getString(DST_REQUEST_ID, "");
    }

    /** The masked password ("" when it is sent separately). */
    public String getDstPassword() {
        return prefs.getString(DST_PASSWORD, "");
    }

    public void putDstRequestData(String password, String requestId) {
        prefs.edit().putString(DST_PASSWORD, password).putString(DST_REQUEST_ID, requestId).apply();
    }

    public String getDstLocation() {
        return prefs.getString(DST_LOCATION, "");
    }

    public void setDstLocation(String location) {
        prefs.edit().putString(DST_LOCATION, location).apply();
    }

    public int getDstState() {
        return prefs.getInt(DST_STATE, 0);
    }

    public void setDstState(int state) {
        prefs.edit().putInt(DST_STATE, state).apply();
    }

    public long getPswCountdownStartSec() {
        return prefs.getLong(PSW_COUNTDOWN_START, 0L);
    }

    public void setPswCountdownStartSec(long sec) {
        prefs.edit().putLong(PSW_COUNTDOWN_START, sec).apply();
    }

    /** A DST install through the ROC is under way: a request was made and not yet finished. */
    public boolean isRocInstallationActive() {
        return getDstState() != 0 || !TextUtils.isEmpty(getDstRequestId());
    }

    /** Forgets the pending DST request. */
    public void clearDstData() {
        prefs.edit().remove(DST_REQUEST_ID).remove(DST_PASSWORD).remove(DST_LOCATION).remove(DST_STATE).apply();
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
