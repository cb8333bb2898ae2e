/*
 * Drives the main screen's connection-check button against a core whose export database the test
 * fills with rows, and checks the DNS-problem panel against the result stored through
 * MultiHandler. RxJava's io scheduler is swapped for a TestScheduler so the check's polling can be
 * fast-forwarded. answer() joins the CheckConnection thread, advances that virtual clock, and
 * pumps the main looper until the status text leaves its checking value. @After resets RxJava and
 * stores an OK DNS result, so the next test starts from OK rather than from a FAIL left behind.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.dispatch2.MultiHandler;
import app.task2.ConnectionCheckTask;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.KeysInstalled;
import start.Launch;

/**
 * The main screen's connection check: the active coordinator answers at a reachable address and not at another; the
 * DNS-problem panel shows only while the last DNS-proxy check failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock: time on it moves only when advanceTimeBy is called, so the check's polling
     * takes no real time.
     */
    private final TestScheduler io = new TestScheduler();

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        // Installed before the device is prepared and the screen launched, so io-scheduled work
        // created afterwards runs on the test clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> io); // the check polls the core once a second
        KeysInstalled.readyDevice();
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        DNSProxyChecker.commitCheckResult(DNSProxyChecker.CheckResult.OK, app);
    }

    @Test
    public void checkAnswersByTheActiveCoordinatorsReachability() throws Exception {
        ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
        // Injected before the rows are written and the screen is launched, so the check reads
        // these rows.
        CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
        core.execute(new String[] {"INSERT INTO ClientInfo (OwnId) VALUES ('1A2B0001')",
                "INSERT INTO NodeInfo (_id, Name, Address, CoordinatorId) VALUES ('1A2B0001', 'Phone', '10.0.0.5', '1A2B0002'),"
                        + " ('1A2B0002', 'Here', '127.0.0.1', '0'), ('1A2B0004', 'Nowhere', '240.0.0.1', '0')"});
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        TextView status = main.findViewById(R.id.connection_status_text);

        main.findViewById(R.id.connection_check_button).performClick(); // the own node's coordinator: Here
        assertEquals(app.getString(R.string.connection_status_connected), answer(status));

        // 0x1a2b0004 is the lowercase, 0x-prefixed form of the row id 1A2B0004, so the next check
        // probes 240.0.0.1.
        ConnectionCheckTask.getInstance().core.setActiveCoordinator("0x1a2b0004"); // as the host list sets it
        main.findViewById(R.id.connection_check_button).performClick();
        assertEquals(app.getString(R.string.connection_status_disconnected), answer(status));
    }

    /** Waits for the core's probe, lets the check's 30 s of polling pass, and for the screen to show the answer. */
    private String answer(TextView status) throws InterruptedException {
        String checking = app.getString(R.string.connection_status_checking);
        // First wait for the checking text to appear, so the later wait cannot end on the status
        // left from before this click.
        awaitShown(status, true, checking);
        // Only live threads are listed, so a probe that has already ended is skipped and the loop
        // goes on.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("CheckConnection")) t.join();
        }
        // 31 s is one second past the 30 s of polling, so the virtual clock moves beyond the
        // check's last poll.
        io.advanceTimeBy(31, TimeUnit.SECONDS);
        awaitShown(status, false, checking);
        return status.getText().toString();
    }

    private static void awaitShown(TextView status, boolean shown, String text) throws InterruptedException {
        // At most 40 rounds of 50 ms, about 2 s, which covers the 300 ms display delay. The loop
        // stops once "text equals the given string" matches shown, and it asserts nothing, leaving
        // that to the caller.
        for (int i = 0; i < 40 && status.getText().toString().equals(text) != shown; i++) {
            Thread.sleep(50); // the screen shows a new status 300 ms after it comes
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void dnsProblemPanelFollowsTheLastProxyCheck() throws Exception {
        // The service stores each check's result through this callback.
        new MultiHandler(app, 9).accept(DNSProxyChecker.CheckResult.FAIL);
        // Launched after FAIL is stored, so the screen's first DNS check already finds it.
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        // The check screen is a child of the main fragment, so it is found through that fragment's
        // child fragment manager by its tag.
        ConnectionCheckFragment screen = (ConnectionCheckFragment) main.getSupportFragmentManager()
                .findFragmentByTag("main_fragment").getChildFragmentManager().findFragmentByTag("connection_check_fragment");
        View panel = main.findViewById(R.id.dns_problem_panel);
        awaitCheck();
        assertEquals(View.VISIBLE, panel.getVisibility());

        new MultiHandler(app, 9).accept(DNSProxyChecker.CheckResult.OK);
        // After OK is stored, refresh() asks the screen to check again, and awaitCheck waits for
        // that second check.
        screen.refresh();
        awaitCheck();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Joins any live DnsProxyCheck thread, then runs the main looper so the work queued meanwhile
     * is applied to the panel before the assertion.
     */
    private static void awaitCheck() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("DnsProxyCheck")) t.join(); // the check runs off the main thread
        }
        ShadowLooper.idleMainLooper();
    }
}
