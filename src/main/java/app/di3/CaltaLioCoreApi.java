package app.di3;

import android.content.Context;

import app.debug.DebugFragment;
import app.di2.AppComponent;
import app.dst.DstFileViewModel;
import app.settings.SettingsFragment;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;

/**
 * The injector that screens and view models use: it fills their fields from the app graph and
 * hands out that graph.
 */
public interface CaltaLioCoreApi {

    Context getContext();

    AppComponent getAppComponent();

    void injectMembers(SettingsFragment instance);

    void inject(DebugFragment instance);

    void inject(DstFileViewModel instance);

    void inject(RegistrationPhoneFragment instance);

    void inject(RegistrationSmsFragment instance);

    void inject(IntegrityInfoFragment instance);

    void inject(SearchDstActivity instance);
}
