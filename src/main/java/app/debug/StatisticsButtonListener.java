package app.debug;

import android.view.View;

/**
 * Kind 0 opens the traffic statistics, and any other kind opens custom.yaml.
 */
public final class StatisticsButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public StatisticsButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openTrafficStatistics();
                break;
            default:
                owner.getDiagnosticsController().openCustomConfig();
                break;
        }
    }
}
