/*
 * Runs one of several actions on run(), chosen by kind and applied to the single target object it
 * holds. The actions are resetting tracker flags, invoking a callback, stopping a DNS-SD service,
 * deleting crash reports, checking for a deadlock, or moving between activities.
 */
package app.dispatch2;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.github.druk.dnssd.DNSSDService;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.acra.ACRA;
import org.slf4j.Logger;

import app.crashreport.ReportIntent;
import kotlin.jvm.internal.Intrinsics;
import org.acra.file.ReportLocator;
import app.settings2.DeadlockDetector;
import app.settings2.DetectionTimeUpdater;
import ru.meldator.vipnetandroidclient.ui.keysetup.OpenDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.StoragePermissionsDialog;
import ru.meldator.vipnetandroidclient.ui.upgrade.UpgradeActivityDialog;

/**
 * Runnable, выполняющий действие, выбранное по kind.
 */
public final class CleanupRunnable implements Runnable {

    /**
     * Kinds 0 to 5 select their own branches; any other value runs the branch that continues the
     * upgrade.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        switch (kind) {
            case 0:
                {
                    InvalidationState tracker = (InvalidationState) target;
                    // The tracker's lock is taken first and the table tracker's lock inside it.
                    // Under them, f is cleared, every element of b is set to false and d is set to
                    // true.
                    synchronized (tracker) {
                        tracker.f = false;
                        InvalidationState.TableTracker tableTracker = tracker.h;
                        synchronized (tableTracker) {
                            Arrays.fill(tableTracker.b, false);
                            tableTracker.d = true;
                        }
                    }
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
                    ReportIntent reportIntent = (ReportIntent) target;

                    Intrinsics.checkNotNullParameter(reportIntent, "this$0");
                    ReportLocator locator = new ReportLocator(reportIntent.context);
                    List<File> found = new java.util.ArrayList<>(Arrays.asList(locator.getUnapprovedReports()));
                    found.addAll(Arrays.asList(locator.getApprovedReports()));
                    // Unapproved and approved reports are merged and sorted oldest first by
                    // last-modified time, then each is deleted in that order; an empty list
                    // deletes nothing.
                    List reports = kotlin.collections.CollectionsKt.sortedWith(found, java.util.Comparator.comparingLong(File::lastModified));
                    int count = reports.size() - 0;
                    if (count > 0) {
                        while (true) {
                            int next = index + 1;
                            // A failed delete is only logged and the loop moves on, so one stuck
                            // file does not stop the rest.
                            if (!((File) reports.get(index)).delete()) {
                                ACRA.log.w(ACRA.LOG_TAG, Intrinsics.stringPlus("Could not delete report : ", reports.get(index)));
                            }
                            if (next >= count) {
                                return;
                            }
                            index = next;
                        }
                    }
                    return;
                }
            case 4:
                {
                    DeadlockDetector detector = (DeadlockDetector) target;
                    Logger logger = DeadlockDetector.LOG;
                    Objects.requireNonNull(detector);

                    // Uptime excludes deep sleep, so time the device spends asleep does not count
                    // toward the timeout.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    long timeoutMillis = (long) (2 * 60 * 1000);

                    // Crashes once two minutes (120000 ms) have passed since startTime. Example:
                    // startTime 10000 and uptime 130000 give exactly 120000 and crash; uptime
                    // 129999 instead posts an updater carrying that time.
                    if (uptimeMillis - detector.startTime >= timeoutMillis) {
                        DeadlockDetector.LOG.error("Deadlock detected. Crash app");
                        detector.driver.crashRuntime();
                    } else {
                        detector.handler.post(new DetectionTimeUpdater(detector, uptimeMillis));
                    }
                    return;
                }
            case 5:
                {
                    Activity activity = (OpenDstActivity) target;
                    Logger logger = OpenDstActivity.LOG;
                    Objects.requireNonNull(activity);
                    // Opens the storage permissions screen and then closes this activity.
                    activity.startActivity(new Intent(activity, StoragePermissionsDialog.class));
                    activity.finish();
                    return;
                }
            default:
                {
                    UpgradeActivityDialog dialog = (UpgradeActivityDialog) target;
                    Logger logger = UpgradeActivityDialog.LOG;

                    Intrinsics.checkNotNullParameter(dialog, "this$0");
                    dialog.continueUpgrade();
                    return;
                }
        }
    }

    public CleanupRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
