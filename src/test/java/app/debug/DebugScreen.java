package app.debug;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import start.Launch;

/** Opens the debug screen as the app does and turns its pager to a page; not a test of its own. */
final class DebugScreen {
    private DebugScreen() {
    }

    /** The app's state the debug screen finds in a running process. */
    private static void prepare() {
        // Robolectric keeps statics between tests of one JVM; a fresh process has no injector yet.
        AppInjectorHolder.instance = null;
    }

    static AppCompatActivity open() throws Exception {
        prepare();
        return (AppCompatActivity) Launch.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                DebugActivity.class.getName()));
    }

    /** The debug screen, set up, with its controller for lifecycle steps (recreate). */
    static ActivityController<DebugActivity> controller() {
        prepare();
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        idle();
        return controller;
    }

    static Fragment page(AppCompatActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The viewer shown over the pager in the screen's container. */
    static Fragment shown(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }
}
