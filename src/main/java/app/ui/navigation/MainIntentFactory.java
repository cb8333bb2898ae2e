/*
 * Chooses the activity that an Intent should open, from the service status, feature flags and
 * license state. The constructor fetches those three stores from the application injector.
 * intentFor reads them on each call, so the choice reflects their values when it is called rather
 * than when the factory was built.
 */
package app.ui.navigation;

import android.app.Activity;
import android.content.Intent;

import java.util.Objects;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.license.LicenseStore;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;

import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupDisabledActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.OpenDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationActivity;

import app.connection.ServiceState;

public final class MainIntentFactory {

    public StatusStore taskManager;
    public FeatureFlags settings;
    public LicenseStore license;

    public MainIntentFactory() {
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
        StatusStore statusStore = injector.appComponent.getStatusStore();
        // Throws NullPointerException at construction, rather than later in intentFor, if the
        // component returns null; the same check guards the other two stores.
        Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
        taskManager = statusStore;
        FeatureFlags featureFlags = injector.appComponent.getFeatureFlags();
        Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
        settings = featureFlags;
        LicenseStore licenseStore = injector.appComponent.getCryptoStore();
        Objects.requireNonNull(licenseStore, "Cannot return null from a non-@Nullable component method");
        license = licenseStore;
    }

    public final Intent intentFor(Activity activity) {

        Intent result;

        // Any status other than NO_DST goes straight to MainActivity; only NO_DST leads to the
        // registration or key setup screens.
        if (taskManager.getMainStatus() == ServiceState.NO_DST) {
            // Registration is checked before the UI restriction. So when registration is enabled
            // and the license is not registered, the user gets RegistrationActivity even if the UI
            // is restricted.
            if (settings.isRegistrationEnabled() && !license.isRegistered()) {  //Создание анкеты
                result = new Intent(activity, RegistrationActivity.class);

            } else if (settings.isUiRestricted()) { //Нет возможности создать анкету
                result = new Intent(activity, ManualKeysetupDisabledActivity.class);
            } else {
                //Копируем посылку с интентом

                if (activity.getIntent().getData() != null) {
                    // When the launching intent carries data, manual key setup is chosen, and
                    // OpenDstActivity.copyExtras carries the launching intent's extras over to the
                    // new intent.
                    result = new Intent(activity, ManualKeysetupActivity.class);
                    OpenDstActivity.copyExtras(result, activity.getIntent());
                } else {
                    result = new Intent(activity, KeysetupActivity.class);
                }
            }
        } else {
            result = new Intent(activity, MainActivity.class);
        }
        return result;
    }

    /**
     * Delegates to intentFor, so both methods make the same choice.
     */
    public final Intent createIntent(Activity activity) {
        return intentFor(activity);
    }
}
