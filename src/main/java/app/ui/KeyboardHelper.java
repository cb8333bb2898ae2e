/*
 * Wraps the system input method service for one activity: hideKeyboard closes the soft keyboard
 * for whichever view has focus, and requestFocusAndShowKeyboard, also reached through show,
 * focuses a given view and then opens the keyboard for it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;



/**
 * Helper for showing/hiding keyboard
 */
public final class KeyboardHelper {
    public Activity activity;
    public InputMethodManager inputMethodManager;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hide keyboard
     */
    public final void hideKeyboard() {
        View view = this.activity.getCurrentFocus();
        // When no view has focus there is no window token to pass, so the call does nothing.
        if (view != null) {
            this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show keyboard
     */
    public final void requestFocusAndShowKeyboard(final View view) {
        view.requestFocus();
        // The show request is posted to run 100 ms later on the view's message queue, so it comes
        // after the focus request.
        view.postDelayed(() -> this.inputMethodManager.showSoftInput(view, 0), 100L);
    }

    public final void show(View view) {
        requestFocusAndShowKeyboard(view);
    }
}
