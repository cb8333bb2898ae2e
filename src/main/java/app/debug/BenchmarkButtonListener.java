package app.debug;

import android.view.View;

/**
 * Kind 0 opens the CryptoService benchmark, and any other value opens the custom user yaml.
 */
public final class BenchmarkButtonListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public BenchmarkButtonListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openCryptoBenchmark();
                break;
            default:
                owner.getDiagnosticsController().openCustomUserConfig();
                break;
        }
    }
}
