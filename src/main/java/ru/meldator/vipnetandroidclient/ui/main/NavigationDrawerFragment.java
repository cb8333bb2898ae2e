/*
 * Builds the navigation drawer: a set of buttons plus a profile panel, whose visibility depends on
 * whether a profile is installed and on feature flags. onAttach fetches FeatureFlags and requires
 * the host to implement CallbackProvider. onCreateView inflates the layout, looks up every
 * required child, builds the binding and attaches the click listeners. onResume applies the
 * restriction and debug flags and then refreshes the profile views, which onEventMainThread also
 * does when an AuditEvent arrives. drawerState and binding are shared by these methods, so
 * onAttach and onCreateView must both have run before onResume or refreshProfile.
 */
package ru.meldator.vipnetandroidclient.ui.main;

import app.lock.ClickHandler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.di.AppStartup;
import app.di.ProfileInformation;

import ui.binding.FrameScreenBinding;

import holders.ProfilePanelBinding;

import java.util.Objects;

import app.settings2.FeatureFlags;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.key.Analytics;

import app.ui.ScreenClickRouter;
import app.ui.DialogClickRouter;
import app.ui.SwitchClickListener;
import app.ui.MultiActionClickListener;

import about.ClickDispatcher;

import app.ui.navigation.Callback;
import app.ui.navigation.CallbackProvider;

import app.audit.AuditEvent;

import views.ViewLookup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public class NavigationDrawerFragment extends Fragment {

    public static final Logger log = LoggerFactory.getLogger(NavigationDrawerFragment.class);
    public static final Logger logger = log;
    public FeatureFlags drawerState;
    public FrameScreenBinding binding;

    public final Callback getDrawerCallback() {
        // The cast relies on the CallbackProvider check made in onAttach against the host context.
        return ((CallbackProvider) getActivity()).getCallback();
    }

    /** The host's drawer callback under the names the click handlers use. */
    public final DrawerCallbacks getDrawerCallbacks() {
        return new DrawerCallbacks(getDrawerCallback());
    }

    /**
     * getDrawerHelper, getDrawerHost and getDrawerController are plain aliases. Each call builds a
     * fresh wrapper around the current host callback, and nothing is cached.
     */
    public final DrawerCallbacks getDrawerHelper() {
        return getDrawerCallbacks();
    }

    public final DrawerCallbacks getDrawerHost() {
        return getDrawerCallbacks();
    }

    public final DrawerCallbacks getDrawerController() {
        return getDrawerCallbacks();
    }

    /** Closes the host's drawer by running its callback. */
    public static final class DrawerCallbacks {
        public final Callback callback;

        public DrawerCallbacks(Callback callback) {
            this.callback = callback;
        }

        public void closeDrawer() {
            callback.execute();
        }

        /**
         * close is another name for closeDrawer.
         */
        public void close() {
            closeDrawer();
        }
    }

    /**
     * Requires binding to be set, so it must run after onCreateView. With no profile, the panel,
     * action frame and footer are hidden and the method returns before reading profile data.
     */
    public final void refreshProfile() {
        boolean isProfileInstalled = AppStartup.getInstance().hasProfile();

        // Enable or disable profile/action elements
        ((LinearLayout) binding.panelHolder.panel).setVisibility(
                isProfileInstalled ? View.VISIBLE : View.GONE
        );
        binding.actionFrame.setVisibility(isProfileInstalled ? View.VISIBLE : View.GONE);
        // The footer appears only when both conditions hold. For example, an installed profile
        // with restricted UI gives GONE.
        binding.footerFrame.setVisibility(isProfileInstalled && !drawerState.isUiRestricted() ? View.VISIBLE : View.GONE);
        if (!isProfileInstalled) {
            return;
        }

        // Show the profile name if a profile is available
        ProfileInformation profile = AppStartup.getProfileManager().getProfile();
        // hasProfile can be true while getProfile returns null. In that case the panel stays
        // visible and only its info part is hidden.
        if (profile == null) {
            ((FrameLayout) binding.panelHolder.profileInfoPanel).setVisibility(View.GONE);
        } else {
            ((TextView) binding.panelHolder.profileNameView).setText(profile.pointName);
            ((FrameLayout) binding.panelHolder.profileInfoPanel).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The flags are fetched and stored before the host type check, so they are set even when
        // that check throws.
        FeatureFlags drawerState = ((AppMembersInjector) AppInjectorHolder.injector()).appComponent.featureFlags();
        Objects.requireNonNull(drawerState, "Cannot return null from a non-@Nullable component method");
        this.drawerState = drawerState;

        // Failing here with IllegalStateException, naming the host class, keeps the cast in
        // getDrawerCallback from failing later.
        if (!(context instanceof CallbackProvider)) {
            throw new IllegalStateException(String.format("%s must implement %s", context.getClass().getName(), CallbackProvider.class.getName()));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ru.meldator.vipnetandroidclient.R.layout.main_navigation_drawer, container, false);
        // missingId holds the id currently being looked up. Each successful lookup advances it, so
        // a failed lookup leaves the failing id for the error message. For example, if the about
        // and debug buttons are found but node_list_button is null, the throw below reports
        // node_list_button.
        int missingId = R.id.about_button;
        FrameLayout aboutButton = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.about_button);
        // Only the full-success path returns; every failure leaves the labeled block and reaches a
        // throw.
        lookup: {
            if (aboutButton != null) {
                missingId = R.id.debug_button;
                FrameLayout debugButton = (FrameLayout) ViewLookup.findChildViewById(rootView, R.id.debug_button);
                if (debugButton != null) {
                    missingId = R.id.node_list_button;
                    FrameLayout nodeListButton = (FrameLayout) ViewLookup.findChildViewById(rootView,
                            R.id.node_list_button);
                    if (nodeListButton != null) {
                        missingId = R.id.profile;
                        View profileView = ViewLookup.findChildViewById(rootView, R.id.profile);
                        if (profileView != null) {
                            // This is a separate tracker for the views inside the profile view.
                            // Those failures are reported using profileView's resources.
                            int missingPanelId = R.id.panel;
                            LinearLayout panel = (LinearLayout) ViewLookup.findChildViewById(profileView,
                                    R.id.panel);
                            if (panel != null) {
                                missingPanelId = R.id.profile_info_panel;
                                FrameLayout profileInfoPanel = (FrameLayout) ViewLookup.findChildViewById(profileView,
                                        R.id.profile_info_panel);
                                if (profileInfoPanel != null) {
                                    missingPanelId = R.id.profile_name_view;
                                    TextView profileNameView = (TextView) ViewLookup.findChildViewById(profileView,
                                            R.id.profile_name_view);
                                    if (profileNameView != null) {
                                        ProfilePanelBinding panelHolder = new ProfilePanelBinding(
                                                (FrameLayout) profileView, panel, profileInfoPanel, profileNameView, 3);
                                        // Once the panel binding is complete, tracking resumes at
                                        // the top level.
                                        missingId = R.id.profile_button;
                                        FrameLayout profileButton = (FrameLayout) ViewLookup.findChildViewById(rootView,
                                                R.id.profile_button);
                                        if (profileButton != null) {
                                            missingId = R.id.report_button;
                                            FrameLayout reportButton = (FrameLayout) ViewLookup.findChildViewById(rootView,
                                                    R.id.report_button);
                                            if (reportButton != null) {
                                                missingId = R.id.settings_button;
                                                FrameLayout settingsButton = (FrameLayout) ViewLookup.findChildViewById(rootView,
                                                        R.id.settings_button);
                                                if (settingsButton != null) {
                                                    binding = new FrameScreenBinding((ScrollView) rootView, aboutButton,
                                                            debugButton, nodeListButton, panelHolder, profileButton,
                                                            reportButton, settingsButton);

                                                    // Each listener gets this fragment and an integer,
                                                    // which is passed through as is.
                                                    profileButton.setOnClickListener(new ScreenClickRouter(this, 10));

                                                    binding.footerFrame.setOnClickListener(new MultiActionClickListener(this, 12));

                                                    binding.reportButton.setOnClickListener(new ClickDispatcher(this, 8));

                                                    binding.settingsButton.setOnClickListener(new ClickHandler(this, 10));

                                                    binding.aboutButton.setOnClickListener(new DialogClickRouter(this, 11));

                                                    binding.debugButton.setOnClickListener(new SwitchClickListener(this, 11));

                                                    // This returns the inflated ScrollView.
                                                    return binding.root;
                                                }
                                            }
                                        }
                                        // Reached when the profile panel is complete but
                                        // profile_button, report_button or settings_button is
                                        // missing. missingId already names the missing button.
                                        break lookup;
                                    }
                                }
                            }
                            // A view inside the profile panel is missing
                            String resourceName = profileView.getResources().getResourceName(missingPanelId);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After the superclass teardown, this hands the fragment and its simple class name to the
        // app component's register.
        CaltaLioClientApp.getComponent(getContext()).register(this, getClass().getSimpleName());
    }

    public void onEventMainThread(AuditEvent event) {
        // The event's contents are ignored; any AuditEvent simply triggers a refresh, which needs
        // binding to be set.
        refreshProfile();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the trackScreen call in onResume.
        Analytics.getInstance().untrackScreen(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restricted UI hides the debug, settings and node list buttons
        boolean isUiEnabled = !drawerState.isUiRestricted();
        // The debug button needs both conditions. For example, restricted UI with debug mode on
        // still gives GONE.
        binding.debugButton.setVisibility(isUiEnabled && drawerState.isDebugModeEnabled() ? View.VISIBLE
                : View.GONE);
        binding.settingsButton.setVisibility(isUiEnabled ? View.VISIBLE : View.GONE);
        // refreshProfile below sets the footer again. Its final state is therefore "profile
        // installed and UI not restricted".
        binding.footerFrame.setVisibility(isUiEnabled ? View.VISIBLE : View.GONE);
        // Analytics
        Analytics.getInstance().trackScreen(this, false, 0);
        // Refresh profile information
        refreshProfile();
    }
}
