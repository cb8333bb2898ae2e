/*
 * Lets the keyboard's Enter key or Next action submit the entry the same way the confirm button
 * does, but only while that button is enabled.
 */
package applock;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SubmitEditorListener implements TextView.OnEditorActionListener {
    public final AppLockInitFragment fragment;

    public SubmitEditorListener(AppLockInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event counts as key code 0, so it passes only through IME_ACTION_NEXT. Enter
        // passes only on ACTION_DOWN, so the key-up does not submit a second time.
        if (((event != null ? event.getKeyCode() : 0) == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT)
                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (fragment.binding.confirmButton.isEnabled()) {
                fragment.viewModel3.submit(fragment.binding.input.getText());
            }
        }
        // Returns true for every action, including ones it does not submit on.
        return true;
    }
}
