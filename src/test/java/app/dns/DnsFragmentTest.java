/*
 * Seeds the static DNS server list with two addresses, marks the second as disabled in the core
 * settings, and shows DnsFragment in a plain AppCompatActivity whose only content is a FrameLayout
 * with the debug screen's container id. The io scheduler is replaced by trampoline so background
 * work runs inline. The main looper is idled so the fragment transaction and list updates finish.
 * The list is then measured and laid out by hand so RecyclerView creates rows, and each row's
 * switch shows its address and state.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.settings2.DnsSetup;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;

/** The debug menu's DNS list: private servers show as toggles checked unless disabled; unchecking one disables it. */
@RunWith(RobolectricTestRunner.class)
public class DnsFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // RxJava scheduler hooks are global, so they are reset after each test to keep the
        // trampoline from reaching other tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void privateServersAreListedAndUncheckingOneDisablesIt() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DnsSetup.dnsServers = new ArrayList<>(List.of("10.0.0.53", "10.0.0.54")); // as read from dns.txt
        // The screen's own way to the settings (the holder outlives a test's application in this JVM).
        AppSettings settings = ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getCoreApi();
        settings.setDisabledDnsList(Set.of("10.0.0.54"));

        // A plain activity with the debug screen's container hosts it.
        AppCompatActivity debug = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(debug);
        container.setId(R.id.container);
        debug.setContentView(container);
        DnsFragment.show(debug);
        ShadowLooper.idleMainLooper();
        RecyclerView list = debug.findViewById(R.id.dns_list);
        // Without a measure and layout pass RecyclerView attaches no children. The 480 by 800 area
        // gives room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        Switch first = list.getChildAt(0).findViewById(R.id.dns_switch);
        Switch second = list.getChildAt(1).findViewById(R.id.dns_switch);
        assertEquals("10.0.0.53", first.getText().toString());
        assertTrue(first.isChecked() && first.isEnabled());
        assertFalse(second.isChecked());

        first.performClick();
        assertEquals(Set.of("10.0.0.53", "10.0.0.54"), settings.getDisabledDnsList());
    }
}
