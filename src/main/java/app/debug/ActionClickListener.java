package app.debug;

import android.view.View;

/**
 * Shared by both test buttons: kind 0 starts the test without the biometric key, and any other
 * value starts it with the key.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public ActionClickListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().startTestWithoutBiometricKey();
                break;
            default:
                owner.getDiagnosticsController().startTestWithBiometricKey();
                break;
        }
    }
}
