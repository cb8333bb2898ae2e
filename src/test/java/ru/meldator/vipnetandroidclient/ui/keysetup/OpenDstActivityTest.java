/*
 * Writes a small DST file into the cache before each test and opens OpenDstActivity with its file
 * URI. Without ROC request data, the screen must copy the file to the temp DST path and forward to
 * LicenseActivity. That intent carries the original URI as a string extra, action extra 2 and the
 * temp copy's URI as data. With ROC request data stored and the screen reported as the base of the
 * running task, it must hand over to RocActivity with the interruption flag set and make no temp
 * copy.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.ActivityManager;
import android.content.ComponentName;
import java.util.Collections;

import app.di3.AppInjectorHolder;
import app.roc.RocActivity;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import start.Launch;

/** Opening a DST key file imports it and shows the licence; a ROC install under way takes the file over instead. */
@RunWith(RobolectricTestRunner.class)
public class OpenDstActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Uri dst;

    @Before
    public void dstFile() throws Exception {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File f = new File(app.getCacheDir(), "user.dst");
        // The content starts with ITCSSTRG followed by a suffix.
        Files.write(f.toPath(), "ITCSSTRG-keys".getBytes("US-ASCII"));
        dst = Uri.fromFile(f);
    }

    @Test
    public void dstIsImportedAndTheLicenceOpensWithTheOriginalUri() throws Exception {
        Activity licence = Launch.start(new Intent(app, OpenDstActivity.class).setData(dst));
        assertEquals(LicenseActivity.class, licence.getClass());
        Intent in = licence.getIntent();
        // The original URI survives only as a string extra, while the intent's data points at the
        // app's own copy.
        assertEquals(dst.toString(), in.getStringExtra("open_dst"));
        // The action extra must be exactly 2.
        assertEquals(2, in.getIntExtra("main_activity_action_extra", 0));
        AppPaths paths = CaltaLioClientApp.getDi().appPaths();
        assertEquals(Uri.fromFile(new File(paths.getTempDstPath())), in.getData());
        // The temp copy must exist after the import, not just be named in the intent.
        assertTrue(new File(paths.getTempDstPath()).exists());
    }

    @Test
    public void activeRocInstallHandsTheFileToTheRocScreen() throws Exception {
        // Stored ROC request data is what makes the screen defer to RocActivity.
        CaltaLioClientApp.getDi().rocPrefs().putDstRequestData("secret", "req-1");
        AppPaths paths = CaltaLioClientApp.getDi().appPaths();
        // As on a device: the screen opened on its own runs as the base of the top task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, OpenDstActivity.class);
        // The shadow reports this single task as the running list, with the DST screen as its
        // base.
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Activity roc = Launch.start(new Intent(app, OpenDstActivity.class).setData(dst));
        assertEquals(RocActivity.class, roc.getClass());
        assertTrue(roc.getIntent().getBooleanExtra("showInterruptionExtra", false));
        // When ROC takes the file over, nothing is copied to the temp DST path.
        assertTrue(!new File(paths.getTempDstPath()).exists());
    }
}
