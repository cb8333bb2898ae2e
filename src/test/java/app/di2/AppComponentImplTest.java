package app.di2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di.AppStartup;
import app.di.VpnController;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The app's DI graph: singletons are shared between the component, the start-up and self-injecting objects. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentImplTest {
    @Test
    public void graphSharesItsSingletonsWithEveryUser() {
        AppComponent di = CaltaLioClientApp.getDi();
        assertSame(di.getProfileManager(), AppStartup.getProfileManager());
        assertSame(di.getVpnController(), di.getVpnController());
        assertSame(di.getCoreSettings(), AppStartup.getInstance().vpnBackend);

        // An object built with new injects itself from the same graph.
        VpnController controller = new VpnController();
        assertSame(di.getProfileManager(), controller.profileManager);
        assertSame(di.getStatusStore(), controller.dstStatus);
        assertNotNull(controller.credentialsStore);

        AppInjectorHolder.instance = null; // a fresh process has no injector yet (Robolectric keeps statics)
        assertSame(di, AppInjectorHolder.getInjector().appComponent);
    }
}
