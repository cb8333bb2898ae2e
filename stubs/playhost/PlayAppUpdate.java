package playhost;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play's in-app update service, which is not rebuilt and never answers off a device with
 * Play. A Robolectric shadow named in robolectric.properties, so the app's AppUpdateManagerFactory.create stays:
 * it hands out Play's own FakeAppUpdateManager (app-update's testing package), which answers "no update".
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayAppUpdate {
    @Implementation
    protected static AppUpdateManager create(Context context) {
        return new FakeAppUpdateManager(context);
    }
}
