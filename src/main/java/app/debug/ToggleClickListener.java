package app.debug;

import android.view.View;

/**
 * Kind 0 toggles telemetry and any other value toggles logging, so each button needs its own
 * instance with its own kind.
 */
public final class ToggleClickListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public ToggleClickListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().toggleTelemetry();
                break;
            default:
                owner.getDiagnosticsController().toggleLogging();
                break;
        }
    }
}
