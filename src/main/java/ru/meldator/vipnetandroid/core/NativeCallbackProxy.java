package ru.meldator.vipnetandroid.core;

import androidx.annotation.Keep;

import java.util.Date;

import app.settings2.Dispatcher;
import app.settings2.IpServerMessageInfo;
import app.settings2.UtcOffset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives callbacks from native code. Method names and parameter types must stay as they are, or
 * the native lookup fails.
 */
@Keep
public class NativeCallbackProxy {

    private static final Logger L = LoggerFactory.getLogger(NativeCallbackProxy.class);

    //call from native code
    @SuppressWarnings("unused")
    public void onClientTimeSync(long timediff) {
        UtcOffset utcOffset =  new UtcOffset(timediff);
        L.error("Coordinator requested time sync, timediff={}", utcOffset.toString());
        Dispatcher.getInstance().onUtcOffsetChanged.accept(utcOffset);
    }

    //call from native code
    @SuppressWarnings("unused")
    public void onIpServerMessage(long messageDate, long nodeId, int errorCode, boolean isCritical, String message) {
        // messageDate goes straight into Date, so the native side must pass milliseconds since the
        // epoch.
        IpServerMessageInfo serverMessageInfo = new IpServerMessageInfo(new Date(messageDate), nodeId, errorCode, isCritical, message);
        L.debug(serverMessageInfo.toString());
        Dispatcher.getInstance().onServerMessage.accept(serverMessageInfo);
    }

}
