package ru.meldator.vipnetandroidclient.ui.keysetup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.settings2.AppPaths;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.roc.RocActivity;

import app.di.AppStartup;

import ru.meldator.vipnetandroidclient.ui.main.BaseActivity;

import java.io.File;
import java.util.Objects;

import app.core.DstFileImporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;

import app.ui.UiHelper;

/**
 * Entry point for opening a dst URI. An installed profile shows the keys-installed dialog, an
 * active ROC installation hands off to RocActivity, and otherwise the file is imported and
 * LicenseActivity is opened.
 */
public class OpenDstActivity extends BaseActivity {

    public static final Logger log = LoggerFactory.getLogger(OpenDstActivity.class);
    public static final int OPEN_LICENSE_ACTION = 2;

    public Uri dstUri;

    public AppPaths settings;
    public RocPrefs rocPrefs;

    /**
     * Copies into intoIntent only the values newIntent actually carries. An action of 0 or a null
     * data or "open_dst" leaves the existing value in place. A null newIntent changes nothing.
     */
    public static void copyExtras(Intent intoIntent, Intent newIntent) {
        if (newIntent == null) {
            return;
        }

        int action = newIntent.getIntExtra("main_activity_action_extra", 0);
        if (action != 0) {
            intoIntent.putExtra("main_activity_action_extra", action);
        }
        if (newIntent.getData() != null) {
            intoIntent.setData(newIntent.getData());
        }
        String dstUriStr = newIntent.getStringExtra("open_dst");
        if (dstUriStr != null) {
            intoIntent.putExtra("open_dst", dstUriStr);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.injector();
        AppPaths appPaths = injector.appComponent.appPaths();
        // The component must not return null, so fail here instead of with a later
        // NullPointerException.
        Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
        this.settings = appPaths;
        RocPrefs rocPrefs = injector.appComponent.rocPrefs();
        Objects.requireNonNull(rocPrefs, "Cannot return null from a non-@Nullable component method");
        this.rocPrefs = rocPrefs;

        // Without an intent or its data there is nothing to import, so the activity closes instead
        // of staying open empty.
        if (this.getIntent() == null) {
            log.error("Null intent");
            this.finish();
            return;
        }

        dstUri = this.getIntent().getData();
        if (dstUri == null) {
            log.error("Null dst URI");
            this.finish();
            return;
        }

        log.trace("URI: {}", dstUri);

        // An installed profile takes precedence over an active ROC installation. In neither of
        // those branches is the dst file imported.
        if (AppStartup.getInstance().hasProfile()) {
            UiHelper.showKeysInstalledDialog(this);
        } else if (this.rocPrefs.isRocInstallationActive()) {
            Intent newIntent = new Intent(this, RocActivity.class);
            newIntent.putExtra("showInterruptionExtra", true);
            if (UiHelper.isTopActivity(this, OpenDstActivity.class)) {
                log.debug("Only OpenDstActivity is running now. Create new RocActivity");
            } else {
                log.debug("There is existing instance of RocActivity");
                // REORDER_TO_FRONT brings the existing RocActivity forward instead of stacking a
                // second instance.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            this.startActivity(newIntent);
            finish();
        } else {
            int[] permissions = {2};
            if (android.support.v4.media.a_2.b(this, permissions)) {
                openLicense();
            } else {
                // The request code 8765 must match the one checked in onRequestPermissionsResult.
                android.support.v4.media.a_2.e(this, 8765, permissions);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8765) {
            android.support.v4.media.a_2.d(this, permissions, this::openLicense,
                    this::finish);
        } else {
            // Other request codes are only logged, and the activity stays open.
            log.error("Unhandled permission request: {}", requestCode);
        }
    }

    /**
     * Expects dstUri to be non-null, which onCreate ensures before any call. The activity finishes
     * whether or not the import produced a file.
     */
    public final void openLicense() {
        DstFileImporter dstImporter = new DstFileImporter(this, settings);
        String dstOut = dstImporter.importDstFile(dstUri);
        if (dstOut != null) {
            Intent openDst = new Intent(this, LicenseActivity.class);
            // The original URI travels as "open_dst", while the intent data points to the local
            // file the importer returned.
            openDst.putExtra("open_dst", dstUri.toString());
            openDst.putExtra("main_activity_action_extra",
                    OPEN_LICENSE_ACTION);
            openDst.setData(Uri.fromFile(new File(dstOut)));
            // LicenseActivity becomes the root of a fresh task, and the activities already in that
            // task are cleared.
            openDst.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(openDst);
        } else {
            log.error("dst is null!");
        }
        this.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CaltaLioClientApp.getComponent(this).register(this, getClass().getSimpleName());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log.trace("New intent for MainActivity: {}", intent);
        // An existing intent is updated in place: values present in the new intent override, and
        // absent ones keep the old values.
        Intent loginActivityIntent = this.getIntent();
        if (loginActivityIntent == null) {
            this.setIntent(intent);
        } else {
            copyExtras(loginActivityIntent, intent);
        }
    }
}
