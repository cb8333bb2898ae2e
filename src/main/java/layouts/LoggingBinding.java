/*
 * Holds the views of the logging settings page as public final fields that the constructor sets
 * once, with getRoot returning the top container.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of layout debug_page_logging: the logging settings rows, found by LoggingFragment.
 */
public final class LoggingBinding {
    public final LinearLayout root;
    /**
     * Every field besides root is typed as plain View, so code that needs a switch, seek bar or
     * button must cast it.
     */
    public final View algTraceMaskButton;
    public final View algTraceMaskView;
    public final View crashHandlerSwitch;
    public final View debugClearLogsButton;
    public final View debugLevelSeekbar;
    public final View debugLevelValue;
    public final View debugPrintLevelButton;
    public final View logLevelBoostSwitch;
    public final View logSqlTraceSwitch;
    public final View maxLogFileSizeButton;
    public final View maxLogFileSizeView;

    /**
     * Eleven of the twelve parameters share the type View, so swapped arguments still compile;
     * callers must pass them in exactly this order.
     */
    public LoggingBinding(LinearLayout root, View algTraceMaskButton, View algTraceMaskView, View crashHandlerSwitch, View debugClearLogsButton, View debugLevelSeekbar, View debugLevelValue, View debugPrintLevelButton, View logLevelBoostSwitch, View logSqlTraceSwitch, View maxLogFileSizeButton, View maxLogFileSizeView) {
        this.root = root;
        this.algTraceMaskButton = algTraceMaskButton;
        this.algTraceMaskView = algTraceMaskView;
        this.crashHandlerSwitch = crashHandlerSwitch;
        this.debugClearLogsButton = debugClearLogsButton;
        this.debugLevelSeekbar = debugLevelSeekbar;
        this.debugLevelValue = debugLevelValue;
        this.debugPrintLevelButton = debugPrintLevelButton;
        this.logLevelBoostSwitch = logLevelBoostSwitch;
        this.logSqlTraceSwitch = logSqlTraceSwitch;
        this.maxLogFileSizeButton = maxLogFileSizeButton;
        this.maxLogFileSizeView = maxLogFileSizeView;
    }

    /**
     * Gives the same object as the public root field.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
