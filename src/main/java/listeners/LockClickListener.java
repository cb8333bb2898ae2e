package listeners;

import android.view.View;

import app.lock.AppLockFragment;

/**
 * Click listener of the app-lock check screen; kind picks the action. Kind 1 ("use biometrics")
 * starts the biometric prompt on the AppLockFragment given as target.
 */
public final class LockClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public LockClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
            default:
                ((AppLockFragment) target).startBiometricAuth();
        }
    }
}
