package app.debug;

import android.view.View;

/**
 * Kind 0 starts the telemetry test, and any other kind resets telemetry, so a wrong kind causes a
 * reset instead of a test.
 */
public final class ResetClickListener2 implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public ResetClickListener2(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().startTelemetryTest();
                break;
            default:
                owner.getDiagnosticsController().resetTelemetry();
                break;
        }
    }
}
