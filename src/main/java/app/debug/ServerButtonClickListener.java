package app.debug;

import android.view.View;

/**
 * One class serves two buttons: kind 0 shows the server settings and any other kind hides them.
 */
public final class ServerButtonClickListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public ServerButtonClickListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().showServerSettings();
                break;
            default:
                owner.getDiagnosticsController().hideServerSettings();
                break;
        }
    }
}
