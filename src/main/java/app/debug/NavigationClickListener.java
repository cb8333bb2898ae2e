package app.debug;

import android.view.View;

/**
 * Kind 0 opens the telemetry page, and every other kind opens the logs page, so an unexpected
 * value ends up on logs.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public NavigationClickListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openTelemetryPage();
                break;
            default:
                owner.getDiagnosticsController().openLogsPage();
                break;
        }
    }
}
