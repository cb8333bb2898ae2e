package ru.meldator.vipnetandroidclient.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.LifecycleService;

/** With the app lock on, the app locks when its last screen goes to the background; coming back starts the lifecycle service. */
@RunWith(RobolectricTestRunner.class)
public class AppLockControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void goingToBackgroundWithNoTaskLeftLocksAndComingBackStartsTheService() {
        AppLockController lock = CaltaLioClientApp.getDi().appLockController();
        lock.prefs.prefs.edit().putInt("appLockMask", 1).commit();
        lock.setPasswordHash("2468");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP); // the app starts out in the background
        lock.setLocked(false);
        assertFalse(lock.isLocked());

        Shadows.shadowOf(app).clearStartedServices();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LifecycleService.class.getName(), started.getComponent().getClassName());

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP); // no app task is left
        assertTrue(lock.isLocked());
    }
}
