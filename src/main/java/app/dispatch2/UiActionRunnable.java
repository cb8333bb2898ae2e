/*
 * Runs one of seven actions on run(), chosen by kind and applied to target: releasing a database
 * handle, invoking a callback, stopping a DNS-SD service, or moving an activity or dialog forward.
 * Kinds 0 to 5 have their own branches, and any other value finishes the upgrade.
 */
package app.dispatch2;

import android.content.Intent;

import com.github.druk.dnssd.DNSSDService;

import java.util.Collections;

import org.slf4j.Logger;

import kotlin.jvm.internal.Intrinsics;
import app.ui.UriImportActivity;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.awp.AdkActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.OpenDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.StoragePermissionsDialog;
import ru.meldator.vipnetandroidclient.ui.upgrade.UpgradeActivityDialog;
import ui.binding.DetailsScreenBinding;

/**
 * Runnable, выполняющий действие, выбранное по kind.
 */
public final class UiActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DatabaseHandle.Releaser releaser = ((ReleaseHolder) target).releaser;
                    Collections.emptyList();
                    releaser.release();
                    return;
                }
            case 1:
                ((TaskHolder) target).callback.invoke();
                return;
            case 2:
                ((DNSSDService[]) target)[0].stop();
                return;
            case 3:
                {
                    UriImportActivity activity = (UriImportActivity) target;
                    Logger logger = UriImportActivity.LOG;

                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The permissions screen is started first, then the import is reported as
                    // cancelled with the read-storage error.
                    activity.startActivity(new Intent(activity, StoragePermissionsDialog.class));
                    activity.showImportCancelled(R.string.error_no_permission_read_storage);
                    return;
                }
            case 4:
                {
                    AdkActivity activity = (AdkActivity) target;
                    Logger logger = AdkActivity.LOG;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    try {
                        databinding.ActivityAdkBinding binding = activity.binding;
                        // An unset binding throws UninitializedPropertyAccessException, which is a
                        // RuntimeException. It is therefore caught and logged below, just like a
                        // failed scroll.
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        binding.scroll.fullScroll(130);
                    } catch (Exception ex) {
                        AdkActivity.LOG.error("Scroll on dead view", ex);
                    }
                    return;
                }
            case 5:
                {
                    OpenDstActivity openDstActivity = (OpenDstActivity) target;
                    Logger logger = OpenDstActivity.LOG;
                    openDstActivity.openLicense();
                    return;
                }
            default:
                {
                    UpgradeActivityDialog dialog = (UpgradeActivityDialog) target;
                    Logger logger = UpgradeActivityDialog.LOG;

                    Intrinsics.checkNotNullParameter(dialog, "this$0");
                    // Reached by any kind outside 0 to 5.
                    dialog.finishUpgrade();
                    return;
                }
        }
    }

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
