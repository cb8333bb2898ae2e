/*
 * Drives UpgradeFileObserver directly with file events and watches which services the application
 * starts. A TestScheduler replaces the Rx computation scheduler so the observer's delay runs on
 * virtual time. The After hook undoes that so later tests get real schedulers.
 */
package app.service.listeners;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.FileObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;

/** A new "*.version" file in the upgrade folder makes the upgrade service check the upgrades five seconds later; other files do nothing. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFileObserverTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void versionFileCreatedChecksUpgradesAfterFiveSeconds() {
        TestScheduler clock = new TestScheduler();
        // Installed before the observer is built, so any delay the observer schedules on the
        // computation scheduler lands on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        UpgradeSoftService service = Robolectric.buildService(UpgradeSoftService.class).create().get();
        UpgradeFileObserver observer = new UpgradeFileObserver(service, service.getUpgradeDir(),
                service.getUpgradeDir().getAbsolutePath());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());

        // Only the CREATE of a .version file should count; the apk creation and the MODIFY of the
        // version file are the two cases expected to be ignored.
        observer.onEvent(FileObserver.CREATE, "client.apk");
        observer.onEvent(FileObserver.MODIFY, "client-2.version");
        observer.onEvent(FileObserver.CREATE, "client-2.version");
        // At 4 s the delay has not run out, so no upgrade-service start is expected yet; this
        // check also drains the queue of started services.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertEquals(Collections.emptyList(), upgradeServiceActions(app));

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION), upgradeServiceActions(app));
    }

    /** The actions of the upgrade-service starts since the last call (other services the app starts are skipped). */
    private static List<String> upgradeServiceActions(ShadowApplication app) {
        // getNextStartedService removes each intent it returns, so the loop drains the queue and a
        // later call sees only newer starts.
        List<String> actions = new ArrayList<>();
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (UpgradeSoftService.class.getName().equals(i.getComponent().getClassName())) actions.add(i.getAction());
        }
        return actions;
    }
}
