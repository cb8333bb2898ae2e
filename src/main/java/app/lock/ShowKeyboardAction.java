/*
 * Rx action that focuses the lock screen's password field and shows the soft keyboard through the
 * fragment's KeyboardHelper.
 */
package app.lock;

import io.reactivex.functions.Action;

public final class ShowKeyboardAction implements Action {
    public final AppLockFragment owner;

    public ShowKeyboardAction(AppLockFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLockFragment fragment = owner;
        fragment.keyboardHelper.requestFocusAndShowKeyboard(fragment.binding.password);
    }
}
