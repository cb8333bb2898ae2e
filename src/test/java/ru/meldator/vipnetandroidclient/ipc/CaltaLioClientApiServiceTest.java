package ru.meldator.vipnetandroidclient.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.status.ResultStatus;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import start.KeysInstalled;

/** The public IPC API, called as a bound client calls it: UI restriction is set and read back; stop VPN without keys says so; users are looked up in the export DB. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioClientApiServiceTest {
    private static final String DESCRIPTOR = "ru.meldator.caltalio.client.ICaltaLioClientService";

    private final IBinder binder = Robolectric.buildService(CaltaLioClientApiService.class,
            new Intent("ru.meldator.caltalio.client.ICaltaLioClientService")).create().get().onBind(new Intent());

    /** Sends one transaction with the given int arguments and returns the reply after its no-exception header. */
    private Parcel call(int code, int... args) throws Exception {
        return call(code, data -> { for (int a : args) data.writeInt(a); });
    }

    /** Sends one transaction whose arguments the writer puts in and returns the reply after its no-exception header. */
    private Parcel call(int code, Consumer<Parcel> arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        arguments.accept(data);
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

    /** getExUserInfo(id) (transaction 11): the status code, then the id, name and group ids as text. */
    private String userInfo(long userId) throws Exception {
        Parcel reply = call(11, data -> data.writeLong(userId));
        reply.readInt();
        int code = ResultStatus.CREATOR.createFromParcel(reply).code;
        reply.readInt();
        String answer = code + " " + Long.toHexString(reply.readLong()) + " " + reply.readString();
        for (int n = reply.readInt(); n > 0; n--) answer += " " + Long.toHexString(reply.readLong());
        return answer;
    }

    @Test
    public void userInfoAnswersKnownAndUnknownUsersOnceKeysAreInstalled() throws Exception {
        assertEquals("4 ffffffffffffffff UNKNOWN_USER", userInfo(0x1A2B0101L));

        KeysInstalled.readyDevice();
        ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
        CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
        assertTrue(core.execute(new String[] {"INSERT INTO Users VALUES ('1A2B0101', 'Ivan')",
                "INSERT INTO UserRelatedNodes VALUES ('1A2B0101', '1A2B0003')"}));
        assertEquals("1 1a2b0101 Ivan 1a2b0003", userInfo(0x1A2B0101L));
        assertEquals("15 ffffffffffffffff UNKNOWN_USER", userInfo(0x1A2B0999L));
    }
}
