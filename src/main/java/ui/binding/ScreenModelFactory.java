/*
 * Serves two roles through the same six Object fields. Built with the Provider constructor, get
 * pulls a value from each of the six providers in turn and returns a new IplirConfWriter made from
 * the AppPaths and StatusStore values. Built with the view constructor, the fields hold a layout's
 * views instead.
 */
package ui.binding;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.core.PreferencesStore;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;
import app.task2.IplirConfWriter;
import javax.inject.Provider;
import ru.meldator.vipnetandroid.core.AppSettings;

public final class ScreenModelFactory implements Provider {
    public final Object contextSource;

    public final Object presenterSource;

    public final Object coreSource;

    public final Object repositorySource;

    public final Object prefsSource;

    public final Object networkSource;

    /**
     * Arguments are stored by name, not by position: the second goes to repositorySource and the
     * third to presenterSource.
     */
    public ScreenModelFactory(Provider contextSource, Provider repositorySource, Provider presenterSource, Provider coreSource, Provider prefsSource, Provider networkSource) {
        this.contextSource = contextSource;
        this.repositorySource = repositorySource;
        this.presenterSource = presenterSource;
        this.coreSource = coreSource;
        this.prefsSource = prefsSource;
        this.networkSource = networkSource;
    }

    @Override
    public final Object get() {
        // Each call fetches all six values in this order, so every provider's get runs once per
        // call.
        final Context context = (Context) ((Provider)this.contextSource).get();
        final AppPaths repository = (AppPaths) ((Provider)this.repositorySource).get();
        final PreferencesStore presenter = (PreferencesStore) ((Provider)this.presenterSource).get();
        final AppSettings core = (AppSettings) ((Provider)this.coreSource).get();
        final FeatureFlags prefs = (FeatureFlags) ((Provider)this.prefsSource).get();
        final StatusStore network = (StatusStore) ((Provider)this.networkSource).get();
        return new IplirConfWriter(repository, network);
    }

    /**
     * Views land in fields named for provider roles; get casts each field to Provider, so it
     * throws ClassCastException on an instance built here.
     */
    public ScreenModelFactory(ConstraintLayout layout, FloatingActionButton firstButton, FloatingActionButton secondButton, ConstraintLayout content, TextView label, ScrollView scroll) {
        this.contextSource = layout;
        this.presenterSource = firstButton;
        this.coreSource = secondButton;
        this.repositorySource = content;
        this.prefsSource = label;
        this.networkSource = scroll;
    }
}
