package app.debug;

import android.view.View;

/**
 * Kind 0 opens dns.txt and any other value shows the firewall rules (iplirdiag alg), so each
 * button needs its own instance with its own kind.
 */
public final class DnsTxtButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public DnsTxtButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openDnsFile();
                break;
            default:
                owner.getDiagnosticsController().showFirewallRules();
                break;
        }
    }
}
