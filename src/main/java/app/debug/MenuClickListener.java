package app.debug;

import android.view.View;

/**
 * Three buttons share this class: kind 0 opens the menu page, 1 opens the settings page, and any
 * other value opens the about page.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final DiagnosticsFragment owner;
    public final int kind;

    public MenuClickListener(final DiagnosticsFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        DiagnosticsFragment owner = this.owner;
        // kind выбирает действие кнопки, к которой привязан обработчик.
        switch (kind) {
            case 0:
                owner.getDiagnosticsController().openMenuPage();
                break;
            case 1:
                owner.getDiagnosticsController().openSettingsPage();
                break;
            default:
                owner.getDiagnosticsController().openAboutPage();
                break;
        }
    }
}
