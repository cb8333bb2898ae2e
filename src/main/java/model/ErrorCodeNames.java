/*
 * Fills two lookup tables keyed by the same integer codes once, in a static initializer, when the
 * class loads; a lookup for a code not added here returns null from either map.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * The asset pack error codes (Play's AssetPackErrorCode): for each code a short text
 * (messages) and the name of its constant, which is the anchor on the reference page (anchors).
 */
public final class ErrorCodeNames {
    /**
     * Keyed by boxed Integer; an int argument autoboxes, so messages.get(-3) finds the
     * invalid-request text.
     */
    public static final Map<Integer, String> messages = new HashMap<>();
    public static final Map<Integer, String> anchors = new HashMap<>();

    private ErrorCodeNames() {
    }

    /**
     * Writes one code into both maps together; repeating a code would overwrite the earlier entry
     * in each, keeping them in step.
     */
    private static void add(final int code, final String anchor, final String message) {
        messages.put(code, message);
        anchors.put(code, anchor);
    }

    static {
        // Codes are zero or negative and not contiguous: -8, -9 and -16 through -99 get no entry,
        // so lookups for them return null.
        add(0, "NO_ERROR", "No error.");
        add(-1, "APP_UNAVAILABLE", "The requesting app is unavailable.");
        add(-2, "PACK_UNAVAILABLE", "The requested asset pack isn't available.");
        add(-3, "INVALID_REQUEST", "The request is invalid.");
        add(-4, "DOWNLOAD_NOT_FOUND", "The requested download isn't found.");
        add(-5, "API_NOT_AVAILABLE", "The Asset Delivery API isn't available.");
        add(-6, "NETWORK_ERROR", "Network error. Unable to obtain the asset pack details.");
        add(-7, "ACCESS_DENIED", "Download not permitted under the current device circumstances.");
        add(-10, "INSUFFICIENT_STORAGE", "Asset pack download failed due to insufficient storage.");
        add(-11, "PLAY_STORE_NOT_FOUND", "The Play Store app is either not installed or not the official version.");
        add(-12, "NETWORK_UNRESTRICTED", "Returned if showCellularDataConfirmation is called but no asset packs are waiting for Wi-Fi.");
        add(-13, "APP_NOT_OWNED", "The app isn't owned by any user on this device.");
        add(-14, "CONFIRMATION_NOT_REQUIRED", "Returned if showConfirmationDialog is called but no asset packs require user confirmation.");
        add(-15, "UNRECOGNIZED_INSTALLATION", "The installed app version is not recognized by Play.");
        add(-100, "INTERNAL_ERROR", "Unknown error downloading an asset pack.");
    }
}
