package app.debug;

import android.view.View;

/**
 * Kind 0 shows the node info of this node (monitor self), and every other kind opens the user
 * info file.
 */
public final class MonitorButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public MonitorButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().showIpSettingsNodeInfo();
                break;
            default:
                owner.getDiagnosticsController().openUserInfo();
                break;
        }
    }
}
