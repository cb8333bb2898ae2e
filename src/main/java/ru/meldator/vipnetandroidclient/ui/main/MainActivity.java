package ru.meldator.vipnetandroidclient.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.di3.AppInjectorHolder;
import app.ui.navigation.Callback;
import app.ui.navigation.CallbackProvider;
import app.ui.navigation.MainFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * The launcher. It sends the user to the licence screen until the licence is accepted, then to the
 * screen MainIntentFactory picks for the current status (key setup, registration, ...); when that
 * is the main screen itself, it shows the main fragment with the navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements CallbackProvider {

    public static final Logger LOG = LoggerFactory.getLogger(MainActivity.class);

    public DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CaltaLioClientApp.getDi().getPreferencesStore().isLicenseAccepted()) {
            LOG.debug("Licence not accepted yet, opening the licence screen");
            startActivity(forward(new Intent(this, LicenseActivity.class)));
            finish();
            return;
        }

        Intent target = AppInjectorHolder.getInjector().factoryProvider.get().intentFor(this);
        if (target.getComponent() != null
                && !MainActivity.class.getName().equals(target.getComponent().getClassName())) {
            LOG.debug("Routing to {}", target.getComponent().getClassName());
            startActivity(target);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        // The main screen's options menu (check for updates in debug mode) lives in this toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new MainFragment(), "main_fragment")
                    .replace(R.id.navigation_drawer_container, new NavigationDrawerFragment(), "navigation_drawer")
                    .commit();
        }
    }

    /** Carries this activity's data and extras over to the next screen. */
    private Intent forward(Intent next) {
        Intent intent = getIntent();
        if (intent != null) {
            next.setData(intent.getData());
            if (intent.getExtras() != null) {
                next.putExtras(intent.getExtras());
            }
        }
        return next;
    }

    /** The navigation drawer closes itself through this callback. */
    @Override
    public Callback getCallback() {
        return () -> {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
        };
    }
}
