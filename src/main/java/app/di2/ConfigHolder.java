/*
 * Module object that holds the PreferencesStore it was built with in a public final field.
 */
package app.di2;

import app.core.PreferencesStore;

public final class ConfigHolder implements app.modules.CoreClientModule {

    public final PreferencesStore settings;

    public ConfigHolder(PreferencesStore settings) {
        this.settings = settings;
    }
}
