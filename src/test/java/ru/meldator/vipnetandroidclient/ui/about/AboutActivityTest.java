package ru.meldator.vipnetandroidclient.ui.about;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** The about screen shows the app's version and copyright. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void aboutShowsVersionAndCopyright() throws Exception {
        Activity about = Launch.start(new Intent(app, AboutActivity.class));
        String screen = Launch.screenText(about);
        // about_version is formatted with a literal version, so the screen must show exactly that
        // version.
        assertTrue(screen, screen.contains(app.getString(R.string.about_version, "4.0.0.141")));
        assertTrue(screen, screen.contains(String.format(app.getString(R.string.about_copyright_value), 2022)));
    }
}
