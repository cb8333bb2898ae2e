/*
 * Lists the key-setup panels, each pairing a view id with a check of whether that panel may be
 * offered.
 */
package install;

import app.dispatch2.SwitchHandlerThree;
import app.dispatch2.SwitchHandlerTwo;
import ru.meldator.vipnetandroidclient.R;

public enum KeysetupPanel {
    ROC (
            R.id.keysetup_panel_roc,
            SwitchHandlerTwo.INSTANCE_26
    ),
    MANUAL (
            R.id.keysetup_panel_manual,
            SwitchHandlerThree.INSTANCE_23
    );

    public final int panelId;
    public final Availability availability;

    /**
     * Counts the panels whose check passes and is true only when at least two do. For example,
     * both available gives 2 and true, while one gives false.
     */
    public static boolean hasMultipleAvailable() {
        int cnt = 0;
        for (KeysetupPanel panel : KeysetupPanel.values()) {
            if (panel.availability.isAvailable()) cnt++;
        }
        return cnt > 1;
    }

    KeysetupPanel(int panelId, Availability availability) {
        this.panelId = panelId;
        this.availability = availability;
    }

    public interface Availability {
        boolean isAvailable();
    }
}
