package app.debug;

import android.view.View;

/**
 * One class serves two buttons: kind 0 dumps the node info, any other kind shows the adapters info (iplirdiag).
 */
public final class NodeInfoButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public NodeInfoButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().dumpNodeInfo();
                break;
            default:
                owner.getDiagnosticsController().showAdaptersInfo();
                break;
        }
    }
}
