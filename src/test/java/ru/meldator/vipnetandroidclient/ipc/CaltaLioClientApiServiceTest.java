package ru.meldator.vipnetandroidclient.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.status.ClientStatus;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Other apps talk to the client through the bound service's binder: status and the UI restriction flag. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioClientApiServiceTest {
    private static final String DESCRIPTOR = "ru.meldator.caltalio.client.ICaltaLioClientService";

    private static Parcel call(IBinder binder, int code, Integer arg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (arg != null) data.writeInt(arg);
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void statusAndUiRestrictionAreServedOverTheBinder() throws Exception {
        IBinder binder = Robolectric.setupService(CaltaLioClientApiService.class).onBind(new Intent("bind"));

        Parcel status = call(binder, 1, null); // getStatus
        assertEquals(1, status.readInt());
        ClientStatus client = ClientStatus.CREATOR.createFromParcel(status);
        assertFalse(client.getKeysInstalled());

        assertEquals(0, call(binder, 15, null).readInt()); // isUiRestricted
        call(binder, 16, 1); // setUiRestricted(true)
        assertEquals(1, call(binder, 15, null).readInt());
        assertTrue(CaltaLioClientApp.getDi().featureFlags().isUiRestricted());
    }
}
