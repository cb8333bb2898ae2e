package ru.meldator.vipnetandroidclient.ui.keysetup.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import app.dst.DstAdapter;
import app.dst.DstItem;
import app.dst.StorageLocation;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity;
import start.Launch;

/** The DST picker lists the *.dst files found in storage, each with its check's result (a failed one shows why when picked), and hides its progress once the scan is done. */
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
    public void foundDstIsListedWithItsCheck() throws Exception {
        File dir = new File(StorageLocation.INTERNAL_STORAGE.directory, "Download");
        dir.mkdirs();
        Files.write(new File(dir, "user-42.dst").toPath(), "ITCSSTRG".getBytes("US-ASCII"));
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes("US-ASCII"));

        Activity picker = Launch.start(new Intent(app, SearchDstActivity.class));
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(R.id.search_results);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.progress_bar).getVisibility());

        // the row's check runs on the core (its stand-in unpacks no key file): the row turns to an error row
        DstItem row = ((DstAdapter) list.getAdapter()).items.get(0);
        for (int i = 0; i < 50 && row.second != DstItem.DstState.ERROR; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            row = ((DstAdapter) list.getAdapter()).items.get(0);
        }
        assertEquals(DstItem.DstState.ERROR, row.second);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView errors = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.errors);
        assertEquals(app.getString(R.string.check_dst_unmerge_error), errors.getText().toString());
        // picking a file that failed its check shows why
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DstErrorsActivity.class.getName(), Shadows.shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
