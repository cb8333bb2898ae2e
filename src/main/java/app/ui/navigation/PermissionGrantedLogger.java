/*
 * Shared stateless Runnable whose only action is to write a debug message about Android P
 * permissions through MainActivity.LOG.
 */
package app.ui.navigation;

import ru.meldator.vipnetandroidclient.ui.main.MainActivity;

public final class PermissionGrantedLogger implements Runnable {

    public static final PermissionGrantedLogger INSTANCE = new PermissionGrantedLogger();

    @Override
    public final void run() {
        MainActivity.LOG.debug("Android P permissions granted");
    }
}
