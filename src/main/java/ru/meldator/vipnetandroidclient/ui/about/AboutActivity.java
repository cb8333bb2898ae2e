/*
 * Shows the "About" screen. It builds a bare FrameLayout with the container id as the whole
 * content view and, on first creation only, adds an AboutFragment into it. On destroy it reports
 * itself to the application component.
 */
package ru.meldator.vipnetandroidclient.ui.about;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import about.AboutFragment;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.ui.AppUpdateActivity;

/**
 * Окно "О программе".
 */
public class AboutActivity extends AppUpdateActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final FrameLayout frameLayout = new FrameLayout(this);
        // The id has to be R.id.container because the fragment transaction below targets that id.
        frameLayout.setId(R.id.container);
        this.setContentView(frameLayout);

        // On recreation the fragment manager restores the earlier AboutFragment itself, so adding
        // it again here would put a second copy in the container.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // operation 1 adds the fragment to the container
            fragmentTransaction.add(R.id.container,
                                        new AboutFragment(),
                                        null);

            fragmentTransaction.commit();
        }
    }

    @Override
    public final void onDestroy() {

        // The report to the app component runs after the base teardown and passes the simple class
        // name, here "AboutActivity".
        super.onDestroy();
        ((CaltaLioClientApp) this.getApplicationContext()).component.reportDestroyed(this,
                                                                                   this.getClass().getSimpleName());
    }
}
