package app.debug;

import android.view.View;

/**
 * Three buttons share this class: kind 0 opens iplir.conf, 1 opens vpnconfig, and any
 * other value shows the DNS proxy info.
 */
public final class ConfigButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public ConfigButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openIplirConf();
                break;
            case 1:
                owner.getDiagnosticsController().openVpnConfig();
                break;
            default:
                owner.getDiagnosticsController().showDnsProxyInfo();
                break;
        }
    }
}
