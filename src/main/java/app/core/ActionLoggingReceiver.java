/*
 * Logs at trace level the action of each broadcast a subclass receives. The logger is looked up on
 * every call, so a subclass gets this trace by calling super.onReceive from its own onReceive.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.Utils;

/**
 * Базовый широковещательный получатель, журналирующий принятое действие.
 */
public abstract class ActionLoggingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger log = LoggerFactory.getLogger(Utils.getClassName(this));

        log.trace("Received action [{}]", intent.getAction());
    }
}
