/*
 * Dialog click listener whose behaviour depends on an action code. Code 0 posts a
 * "profile/removeKeys" analytics event on the default EventBus and leaves the dialog open. Any
 * other code dismisses the dialog. CONFIRM and DISMISS are shared instances for codes 0 and 1.
 */
package app.routine;

import android.content.DialogInterface;

import org.slf4j.Logger;

import app.audit.AnalyticsEvent;
import de.greenrobot.event.EventBus;
import app.settings.SettingsFragment;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileFragment.RemoveKeysDialog;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final static ConfirmClickListener CONFIRM = new ConfirmClickListener(0);
    public final static ConfirmClickListener DISMISS = new ConfirmClickListener(1);
    /**
     * Fixed at construction and read on every click to choose the branch.
     */
    public final int action;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                int requestCode = RemoveKeysDialog.requestCode;
                EventBus.getDefault().post(AnalyticsEvent.create("profile/removeKeys", 10));
                break;
            }
            // Reached by DISMISS's code 1 and by any code other than 0.
            default: {
                Logger logger = SettingsFragment.log;
                dialog.dismiss();
            }
        }
    }

    public ConfirmClickListener(int action) {
        this.action = action;
    }
}
