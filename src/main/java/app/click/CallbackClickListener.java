package app.click;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Action click of a snackbar: tells the callback that its snackbar was dismissed by the action.
 * The kind is kept as the factory passes it; a null callback makes the click do nothing.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final Snackbar.Callback callback;
    public final Snackbar snackbar;
    public final int kind;

    public CallbackClickListener(Snackbar.Callback callback, Snackbar snackbar, int kind) {
        this.callback = callback;
        this.snackbar = snackbar;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onDismissed(snackbar, Snackbar.Callback.DISMISS_EVENT_ACTION);
        }
    }
}
