/*
 * Holds one process-wide RocComponent built from the application's AppComponent. DstActivity
 * creates the static instance lazily in onCreate and clears it in finish, so the next activity
 * builds a new one.
 */
package app.roc;

import app.di2.AppComponent;

import common.ViewClicks;

import java.util.Objects;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public final class AppComponentHolder {

    public static AppComponentHolder instance;

    public RocComponent component;

    public AppComponentHolder() {
        AppComponent appComponent = CaltaLioClientApp.getDi();
        Objects.requireNonNull(appComponent);
        ViewClicks viewClicks = new ViewClicks();
        component = new RocComponent(viewClicks, appComponent);
    }
}
