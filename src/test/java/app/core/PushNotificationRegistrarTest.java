package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings2.StatusStamp;

/** The push listener follows the VPN: registered when it runs, unregistered when it stops. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationRegistrarTest {
    @Test
    public void listenerFollowsRunningAndStoppingStatus() {
        PushNotificationRegistrar registrar = new PushNotificationRegistrar(PublishSubject.<StatusStamp>create());
        PushNotificationRegistrar.listening = false;

        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_RUNNING, true));
        assertTrue(PushNotificationRegistrar.listening);
        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_RUNNING, true));
        assertTrue(PushNotificationRegistrar.listening);
        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_STOPPING, true));
        assertFalse(PushNotificationRegistrar.listening);
    }
}
