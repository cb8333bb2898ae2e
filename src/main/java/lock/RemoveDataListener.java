package lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive button of the remove-data dialog: removes all keys and settings of the application by
 * clearing its user data.
 */
public final class RemoveDataListener implements DialogInterface.OnClickListener {
    public final AppLockRemoveDataFragment fragment;

    public RemoveDataListener(AppLockRemoveDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLockRemoveDataFragment.LOG.info("Removing application data");
        ActivityManager am = (ActivityManager) fragment.requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.clearApplicationUserData();
        }
    }
}
