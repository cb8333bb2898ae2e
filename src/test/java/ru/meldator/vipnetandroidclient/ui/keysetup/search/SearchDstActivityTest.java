package ru.meldator.vipnetandroidclient.ui.keysetup.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import app.dst.StorageLocation;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** The DST picker lists the *.dst files found in storage and returns the one picked. */
@RunWith(RobolectricTestRunner.class)
public class SearchDstActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void scanInline() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the storage scan runs at once, not on io threads
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void foundDstIsListedAndPickingItReturnsItsUri() throws Exception {
        File dir = new File(StorageLocation.INTERNAL_STORAGE.directory, "Download");
        dir.mkdirs();
        File dst = new File(dir, "user-42.dst");
        Files.write(dst.toPath(), "ITCSSTRG".getBytes("US-ASCII"));
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes("US-ASCII"));

        Activity picker = Launch.start(new Intent(app, SearchDstActivity.class));
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(R.id.search_results);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(dst), Shadows.shadowOf(picker).getResultIntent().getData());
    }
}
