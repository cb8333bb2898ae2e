/*
 * Checks CaltaLioService under Robolectric. Intents built by createIntent are given to a service
 * controller, and the resulting work runs on the service's actionExecutor. Each test therefore
 * waits on that executor or on the status stream before asserting on StatusStore, key files or the
 * tun descriptor. Every controller is kept in started, so the @After method can destroy it and
 * wait for its executor, then reset the RxJava scheduler hooks that the traffic test replaces. The
 * tests cover key removal gated by a feature flag, start and stop of the VPN, shutdown when user
 * traffic is absent, and start without VPN permission.
 */
package ru.meldator.vipnetandroidclient.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import app.connection.ServiceState;
import app.core.VpnEstablisher;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import ru.meldator.vipnetandroid.core.NativeCore;
import app.routine.ConfirmClickListener;
import app.settings2.AppPaths;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.KeysInstalled;

/** The VPN service takes start and stop intents as the app sends them and runs them as service actions. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The status store from the DI graph is shared with the service: tests set the starting state
     * here and read the outcome here.
     */
    private final StatusStore status = CaltaLioClientApp.getDi().getStatusStore();

    /**
     * Every controller made by create, destroyed after the test.
     */
    private final List<ServiceController<CaltaLioService>> started = new ArrayList<>();

    /** Creates the service as the system does (not yet given a command). */
    private ServiceController<CaltaLioService> create(Intent intent) {
        ServiceController<CaltaLioService> controller = Robolectric.buildService(CaltaLioService.class, intent).create();
        started.add(controller);
        return controller;
    }

    /** Destroys the services (off the event bus) and lets their queued actions end, so none runs into the next test. */
    @After
    public void destroyServicesAndResetSchedulers() throws InterruptedException {
        for (ServiceController<CaltaLioService> controller : started) {
            controller.destroy();
            // awaitTermination returns true only once the executor is shut down and idle, so this
            // relies on destroy having shut it down.
            assertTrue(controller.get().actionExecutor.awaitTermination(20, TimeUnit.SECONDS));
        }
        // Removes the TestScheduler hook installed by the traffic test, so later tests get the
        // real computation scheduler.
        RxJavaPlugins.reset();
    }

    /** Starts the service with the intent, then waits until its action thread has run the command. */
    private CaltaLioService run(String action) throws InterruptedException {
        // Start flags 0 and start id 1.
        CaltaLioService service = create(CaltaLioService.createIntent(ctx, action)).startCommand(0, 1).get();
        // Shutting down lets awaitTermination return as soon as the queued command ends. No
        // further actions can be queued afterwards, so run suits only tests that check the
        // command's result.
        service.actionExecutor.shutdown();
        assertTrue(service.actionExecutor.awaitTermination(20, TimeUnit.SECONDS));
        return service;
    }

    @Test
    public void confirmedKeyRemovalRemovesTheKeysOnlyWhenPolicyAllows() throws Exception {
        AppPaths paths = CaltaLioClientApp.getDi().getAppPaths();
        KeysInstalled.createKeyFiles(paths);
        status.setStatus(ServiceState.READY);
        // Created with no intent and given no command, so only the service's reactions to events
        // are exercised.
        CaltaLioService service = create(null).get();

        // The "remove keys" dialog's Yes button; the policy forbids removal until it allows it.
        ConfirmClickListener.CONFIRM.onClick(null, DialogInterface.BUTTON_POSITIVE);
        // Waiting on an empty task acts as a barrier behind the action the click queued, provided
        // the executor runs tasks one at a time in order.
        service.actionExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // The key file is still there, so the click did nothing while the policy flag was unset.
        assertTrue(new File(paths.getDstDir() + "meldator.re").exists());

        // Enabling removal through the feature-flag preferences makes the same click remove the
        // keys and move the status to NO_DST.
        CaltaLioClientApp.getDi().getFeatureFlags().edit().putBoolean("keysRemoveAllowedPref", true).commit();
        ConfirmClickListener.CONFIRM.onClick(null, DialogInterface.BUTTON_POSITIVE);
        service.actionExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        assertFalse(new File(paths.getDstDir() + "meldator.re").exists());
        assertEquals(ServiceState.NO_DST, status.getMainStatus());
    }

    /** Waits (on the status stream, which replays its latest change) until the status becomes the given one. */
    private void awaitStatus(ServiceState expected) {
        // firstOrError ends at the first matching change, and the timeout turns a hang into a
        // failure after 20 seconds.
        status.observeStatusChanges().filter(e -> e.to == expected).firstOrError().timeout(20, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void startIntentRunsTheVpnOverItsTunAndStopIntentEndsInReady() throws Exception {
        KeysInstalled.createKeyFiles(CaltaLioClientApp.getDi().getAppPaths());
        status.setStatus(ServiceState.READY);
        // A null prepare result means no consent dialog is needed, so start proceeds.
        ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
        ServiceController<CaltaLioService> controller = create(CaltaLioService.createIntent(ctx, CaltaLioService.ACTION_START_VPN));
        // The start runs asynchronously, so the test waits for RUNNING before checking the static
        // tun descriptor.
        controller.startCommand(0, 1);
        awaitStatus(ServiceState.RUNNING);
        assertNotNull(VpnEstablisher.tunDescriptor);

        // withIntent gives the same service instance a second command with start id 2.
        controller.withIntent(CaltaLioService.createIntent(ctx, CaltaLioService.ACTION_STOP_VPN)).startCommand(0, 2);
        awaitStatus(ServiceState.READY);
        // Stopping clears the static descriptor again.
        assertNull(VpnEstablisher.tunDescriptor);
    }

    @Test
    public void userTrafficAbsenceStopsTheVpnOnceTheThresholdIsReached() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The TestScheduler replaces the computation scheduler, so the periodic traffic check
        // fires only when the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CaltaLioClientApp.getDi().getIplirPrefs().prefs.edit()
                .putInt("userTrafficTimeoutVpnShutdownThresholdMin", 30).commit();
        CaltaLioService service = create(null).get();
        // The core reports how long user traffic has been absent.
        AtomicLong absentSeconds = new AtomicLong(1799);
        NativeCore core = service.vpnCore;
        // Wraps the real core: only getUserTrafficTimeoutSec is answered from absentSeconds, and
        // every other call is forwarded to the original.
        service.vpnCore = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[]{NativeCore.class}, (proxy, method, args) -> method.getName().equals("getUserTrafficTimeoutSec")
                        ? (Object) absentSeconds.get() : method.invoke(core, args));
        status.setStatus(ServiceState.RUNNING);

        // One simulated minute triggers a check; 1799 seconds is below 1800, so the VPN keeps
        // running.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        // Waits for the action the check may have queued before reading the status.
        service.actionExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        assertEquals(ServiceState.RUNNING, status.getMainStatus());

        absentSeconds.set(1800);
        // At exactly 1800 seconds the threshold is reached, so reaching it is enough, and the
        // service stops the VPN into READY.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        service.actionExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        assertEquals(ServiceState.READY, status.getMainStatus());
    }

    @Test
    public void stopIntentGoesForegroundAndSetsReadyWhenNoVpnTaskRuns() throws Exception {
        // Starts from SUSPENDED with no VPN task running.
        status.setStatus(ServiceState.SUSPENDED);
        CaltaLioService service = run(CaltaLioService.ACTION_STOP_VPN);
        // Even a stop command puts the service in the foreground with a notification.
        assertNotNull(Shadows.shadowOf(service).getLastForegroundNotification());
        assertEquals(ServiceState.READY, status.getMainStatus());
    }

    @Test
    public void startIntentWaitsForUserPermissionWhenVpnIsNotPrepared() throws Exception {
        status.setStatus(ServiceState.READY);
        // A non-null prepare intent means the user must still consent, so the start waits in
        // GET_USER_PERMISSION instead of running.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        run(CaltaLioService.ACTION_START_VPN);
        assertEquals(ServiceState.GET_USER_PERMISSION, status.getMainStatus());
    }
}
