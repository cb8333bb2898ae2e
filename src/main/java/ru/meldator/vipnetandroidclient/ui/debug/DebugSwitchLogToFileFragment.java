/*
 * Debug screen with one switch for the log-to-file setting. onCreateView takes the
 * LoggingConfigurator and AppSettings from the app component and inflates a binding whose root
 * view is a Switch. onViewCreated sets the switch state from AppSettings, sets its label and
 * attaches a DebugFlagSwitchListener. On destroy the fragment reports itself to the app component.
 */
package ru.meldator.vipnetandroidclient.ui.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.debug.DebugFlagSwitchListener;

import app.dispatch2.MultiProvider;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.logging.LoggingConfigurator;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public class DebugSwitchLogToFileFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(DebugSwitchLogToFileFragment.class);
    public LoggingConfigurator loggingConfigurator;
    public AppSettings appSettings;
    public MultiProvider binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Injection happens here rather than in onCreate, which still sets both fields before
        // onViewCreated reads appSettings.
        final AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.injectOnce();
        final LoggingConfigurator configurator = injector.appComponent.loggingConfigurator();
        Objects.requireNonNull(configurator, "Cannot return null from a non-@Nullable component method");
        loggingConfigurator = configurator;
        final AppSettings settings = injector.appComponent.appSettings();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
        appSettings = settings;
        binding = MultiProvider.inflate(inflater, container);
        // The binding's source is returned as the root view, so it has to be a Switch, or the cast
        // throws.
        return (Switch) binding.source;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The component is looked up through the fragment's current context, and the report
        // carries the simple class name.
        CaltaLioClientApp.getComponent(getContext()).reportDestroyed(this, this.getClass().getSimpleName());
    }

    /**
     * The checked state is set before the listener is attached, so showing the saved value does
     * not fire the listener.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((Switch) binding.extra).setChecked(appSettings.isLogToFile());
        ((Switch) binding.extra).setText(R.string.debug_logToFile);
        ((Switch) binding.extra).setOnCheckedChangeListener(
                new DebugFlagSwitchListener(DebugSwitchLogToFileFragment.this, 1)
        );
    }
}
