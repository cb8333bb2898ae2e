/*
 * Shows a dialog with application and native core build details plus a switch for developer mode.
 * onCreateView fetches the feature flags, logging configurator and native core from the app
 * injector, inflates the layout and builds the view binding; onViewCreated, which Android calls
 * after it, formats the version text from the core's build details and wires the switch. The
 * switch handler, DebugSwitchListener with type 0, reads this fragment's settings, debugController
 * and log fields, so those must be set before the user can toggle.
 */
package about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.binaries.BinaryUpdater;
import binding.VersionsInfoBinding;
import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.settings2.FeatureFlags;
import app.logging.LoggingConfigurator;
import ru.meldator.vipnetandroid.core.CoreBuildDetails;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;

public class VersionsInfoFragment extends DialogFragment {
    /**
     * Also used by DebugSwitchListener to log the user's debug-mode choice.
     */
    public static final Logger log = LoggerFactory.getLogger(AboutFragment.class);
    /**
     * Null until onCreateView succeeds; onViewCreated dereferences it without a check.
     */
    public VersionsInfoBinding binding;

    public FeatureFlags settings;

    public LoggingConfigurator debugController;

    public NativeCore coreService;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Each component getter is checked for null, so a missing dependency fails here with a
        // NullPointerException carrying the given message.
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
        FeatureFlags featureFlags = injector.appComponent.getFeatureFlags();
        Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
        this.settings = featureFlags;
        LoggingConfigurator loggingConfigurator = injector.appComponent.getLoggingConfigurator();
        Objects.requireNonNull(loggingConfigurator, "Cannot return null from a non-@Nullable component method");
        this.debugController = loggingConfigurator;
        NativeCore nativeCore = injector.appComponent.getCoreSettings();
        Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
        this.coreService = nativeCore;

        View view = inflater.inflate(R.layout.versions_info, container, false);
        // missingId is advanced before each lookup, so the exception below names the first view
        // that is absent; for example, if the switch exists but versions_text_view does not, the
        // message ends with that view's resource name.
        int missingId = R.id.developer_mode_switch;
        Switch developerModeSwitch = view.findViewById(R.id.developer_mode_switch);
        if (developerModeSwitch != null) {
            missingId = R.id.versions_text_view;
            TextView versionsTextView = view.findViewById(R.id.versions_text_view);
            if (versionsTextView != null) {
                missingId = R.id.versions_title_view;
                TextView versionsTitleView = view.findViewById(R.id.versions_title_view);
                if (versionsTitleView != null) {
                    // The root view is cast to LinearLayout, so the versions_info layout root must
                    // be one.
                    this.binding = new VersionsInfoBinding((LinearLayout) view, developerModeSwitch,
                            versionsTextView, versionsTitleView);
                    return binding.getRoot();
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The switch is set from the stored flag before its listener is attached, so setting the
     * initial state neither logs nor writes the setting again.
     */
    @Override
    public final void onViewCreated(View view,
                                    Bundle savedInstanceState) {
        CoreBuildDetails coreVersions = coreService.getBuildDetails();

        String template = getString(R.string.version_info);
        // The template is filled positionally: the ABI, then fixed build strings, then the core's
        // version, commit, branch and date; the result is parsed as HTML in legacy mode.
        String versionText = String.format(
                template, BinaryUpdater.abi,
                "com.example.vpnclient",
                "caltalio",
                "gost",
                "ru",
                "4.0.0.141",
                "c975a63@release/2022-certification-android",
                coreVersions.getVersion(),
                coreVersions.getCommit(),
                coreVersions.getBranch(),
                coreVersions.getDate());

        ((TextView) binding.versionsTextView).setText(HtmlCompat.fromHtml(versionText, HtmlCompat.FROM_HTML_MODE_LEGACY));

        ((Switch) binding.developerModeSwitch).setChecked(settings.isDebugModeEnabled());
        ((Switch) binding.developerModeSwitch).setOnCheckedChangeListener(
                new DebugSwitchListener(this, 0));
    }
}
