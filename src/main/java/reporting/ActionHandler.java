package reporting;

import android.content.Context;
import android.os.Bundle;

import actions.Action;

/**
 * Handles a report action chosen by the user (e.g. "send the reports by e-mail"): onPrepare runs
 * before the action, onAction performs it.
 */
public interface ActionHandler {
    void onPrepare();

    void onAction(Context context, Action action, Bundle extras);
}
