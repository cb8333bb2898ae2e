/*
 * Drives the upgrade flow under Robolectric. It places an APK and its .version description in the
 * service's upgrade folder, registers package info and a policy that allows that package and
 * signature, and runs the check action. It then finds the notification by its title and fires its
 * tap. The service start that the tap produces is handed back to the service, and the activity the
 * service starts is launched. Finally it checks the listed row text, the toast shown after the
 * row's click, and that the dialog finishes.
 */
package ru.meldator.vipnetandroidclient.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.apk.PolicyConfig;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import start.Launch;

/** An update in the upgrade folder: the notification's tap opens the upgrade dialog listing it; its Knox install is refused off a Knox device. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityDialogTest {
    @Test
    public void notificationTapListsTheUpdateAndItsInstallIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeSoftService service = Robolectric.buildService(UpgradeSoftService.class).create().get();
        File apk = new File(service.getUpgradeDir(), "mail.apk");
        Files.write(apk.toPath(), "apk bytes of mail".getBytes(StandardCharsets.UTF_8));
        // The file beside the APK is named by its path plus .version. The row asserted below reads
        // the product name and version from it, two spaces apart.
        Files.write(new File(apk.getPath() + ".version").toPath(),
                "Secure Mail\nProduct version: 2.1.0.5\nPackage name: org.mail\n".getBytes(StandardCharsets.UTF_8));
        // the policy allows the APK, so the install goes on to Knox
        PackageInfo info = new PackageInfo();
        info.packageName = "org.mail";
        info.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x11, 0x22, 0x33})};
        Shadows.shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        // The policy's signature entry MBEiMw== is the Base64 of the four bytes set above (0x30
        // 0x11 0x22 0x33), so the policy matches this APK and the install goes on.
        Files.write(PolicyConfig.getConfigFile(app).toPath(),
                "Version: 1\nAllowApplicationInstall:\n  - package: org.mail\n    signature: MBEiMw==\n".getBytes(StandardCharsets.UTF_8));
        service.onStartCommand(UpgradeSoftService.startServiceAction(app, UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION), 0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification upgrade = null;
        for (Notification n : Shadows.shadowOf(notifications).getAllNotifications()) {
            // Matches on the title text. If no notification has it, upgrade stays null and the
            // send below throws NullPointerException.
            if ("1 update available".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) upgrade = n;
        }
        // Clears earlier starts so that the next started service read below is the one the
        // notification's PendingIntent started.
        Shadows.shadowOf(app).clearStartedServices();
        upgrade.contentIntent.send();
        // Robolectric records the start without delivering it, so the intent is passed to
        // onStartCommand by hand, with start id 2 after the first command's 1.
        service.onStartCommand(Shadows.shadowOf(app).getNextStartedService(), 0, 2);
        Activity dialog = Launch.start(Shadows.shadowOf(app).getNextStartedActivity());
        RecyclerView list = dialog.findViewById(R.id.upgrade_list);
        View row = list.getChildAt(0);
        assertEquals("Secure Mail  2.1.0.5", ((TextView) row.findViewById(R.id.new_version_view)).getText().toString());

        row.performClick();
        // Runs what the click posted to the main looper, so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.apk_install_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }
}
