package ru.meldator.vipnetandroidclient.ipc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.status.ResultStatus;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The public IPC API, called as a bound client calls it: UI restriction is set and read back; stop VPN without keys says so. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioClientApiServiceTest {
    private static final String DESCRIPTOR = "ru.meldator.caltalio.client.ICaltaLioClientService";

    private final IBinder binder = Robolectric.buildService(CaltaLioClientApiService.class,
            new Intent("ru.meldator.caltalio.client.ICaltaLioClientService")).create().get().onBind(new Intent());

    /** Sends one transaction with the given int arguments and returns the reply after its no-exception header. */
    private Parcel call(int code, int... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (int a : args) data.writeInt(a);
        data.setDataPosition(0);
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void uiRestrictionIsSetAndReadBackAndStopWithoutKeysAnswersCodeFour() throws Exception {
        call(16, 1);
        assertEquals(1, call(15).readInt());
        assertEquals(true, CaltaLioClientApp.getDi().getFeatureFlags().isUiRestricted());
        call(16, 0);
        assertEquals(0, call(15).readInt());

        Parcel stop = call(6);
        assertEquals(1, stop.readInt());
        assertEquals(4, ResultStatus.CREATOR.createFromParcel(stop).code);
    }
}
