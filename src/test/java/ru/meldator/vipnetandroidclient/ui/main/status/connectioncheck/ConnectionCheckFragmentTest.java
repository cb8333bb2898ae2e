package ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.dispatch2.MultiHandler;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;

/** The connection check screen shows the DNS-problem panel only while the last DNS-proxy check failed. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckFragmentTest {
    @After
    public void reset() {
        DNSProxyChecker.commitCheckResult(DNSProxyChecker.CheckResult.OK, RuntimeEnvironment.getApplication());
    }

    @Test
    public void dnsProblemPanelFollowsTheLastProxyCheck() throws Exception {
        // The service stores each check's result through this callback.
        new MultiHandler(RuntimeEnvironment.getApplication(), 9).accept(DNSProxyChecker.CheckResult.FAIL);
        // No screen in the tree hosts this fragment yet; a plain activity does.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectionCheckFragment screen = new ConnectionCheckFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View panel = host.findViewById(R.id.dns_problem_panel);
        awaitCheck();
        assertEquals(View.VISIBLE, panel.getVisibility());

        new MultiHandler(RuntimeEnvironment.getApplication(), 9).accept(DNSProxyChecker.CheckResult.OK);
        screen.refresh();
        awaitCheck();
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static void awaitCheck() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("DnsProxyCheck")) t.join(); // the check runs off the main thread
        }
        ShadowLooper.idleMainLooper();
    }
}
