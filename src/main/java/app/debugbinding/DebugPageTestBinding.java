/*
 * Holds the root of debug_page_test and its seven action rows as final fields, so the page reaches
 * each row without further lookups. The constructor only stores the views it receives and checks
 * none of them for null; getRoot gives back the outer container.
 */
package app.debugbinding;

import android.widget.LinearLayout;

/**
 * View binding of layout debug_page_test: the test action rows, found by DebugPageTestFragment.
 */
public final class DebugPageTestBinding {
    public final LinearLayout root;
    public final LinearLayout crashButton;
    public final LinearLayout deadOsButton;
    public final LinearLayout debugDamageChecksumApp;
    public final LinearLayout debugDamageChecksumEnv;
    public final LinearLayout debugReconnectVpnButton;
    public final LinearLayout dropButton;
    public final LinearLayout quitUnexpectedlyIplircfgButton;

    /**
     * Arguments follow the field order: root first, then the rows from crashButton to
     * quitUnexpectedlyIplircfgButton. Since all are LinearLayouts, swapping two of them still
     * compiles but wires the wrong view.
     */
    public DebugPageTestBinding(LinearLayout root, LinearLayout crashButton, LinearLayout deadOsButton, LinearLayout debugDamageChecksumApp, LinearLayout debugDamageChecksumEnv, LinearLayout debugReconnectVpnButton, LinearLayout dropButton, LinearLayout quitUnexpectedlyIplircfgButton) {
        this.root = root;
        this.crashButton = crashButton;
        this.deadOsButton = deadOsButton;
        this.debugDamageChecksumApp = debugDamageChecksumApp;
        this.debugDamageChecksumEnv = debugDamageChecksumEnv;
        this.debugReconnectVpnButton = debugReconnectVpnButton;
        this.dropButton = dropButton;
        this.quitUnexpectedlyIplircfgButton = quitUnexpectedlyIplircfgButton;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
