/*
 * Handles the lock screen password field's keyboard action: Enter or IME Done submits the field
 * text through the view model while the confirm button is enabled.
 */
package app.lock;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final AppLockFragment fragment;

    public EditorActionHandler(AppLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int key, KeyEvent event) {
        AppLockFragment fragment = this.fragment;
        int mode = AppLockFragment.DEFAULT_MODE;
        // event is null for IME actions; for hardware Enter only ACTION_DOWN submits, so one key
        // press sends once.
        if (((event != null ? event.getKeyCode() : 0) == KeyEvent.KEYCODE_ENTER || key == EditorInfo.IME_ACTION_DONE)
                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                && fragment.binding.confirmButton.isEnabled()) {
            fragment.viewModel2.submitPassword(fragment.binding.password.getText());
        }
        return true;
    }
}
