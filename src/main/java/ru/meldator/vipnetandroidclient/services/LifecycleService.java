/*
 * Background service whose one job is to lock the app when its task is removed. Dependencies are
 * injected in onCreate, the first callback, so the lock controller is ready before onTaskRemoved
 * can use it. Binding is refused, so it can only be started.
 */
package ru.meldator.vipnetandroidclient.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

public class LifecycleService extends Service {

    /**
     * Set by the injector in onCreate; null before that.
     */
    @SuppressWarnings("NullableProblems")
    @Inject
    public AppLockController appLock;

    @Override
    final public void onCreate() {
        super.onCreate();
        CaltaLioClientApp.getDi().inject(this);
    }

    @Override
    final public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if (appLock.isLockEnabled()) {
            appLock.lock();
        }
    }

    @Nullable
    @Override
    final public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }
}
