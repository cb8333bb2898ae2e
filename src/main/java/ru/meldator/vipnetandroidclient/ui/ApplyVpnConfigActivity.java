/*
 * Applies a VPN configuration file received as the intent's data URI. onCreate gets dependencies
 * from the application injector, refuses a null intent, a null URI, or the case where a medium
 * privilege level meets an existing config, then shows either a keys-missing dialog or an apply
 * confirmation. applyVpnConfig copies the file through the VPN controller and turns each
 * InstallResult into a toast and finish(). A permission result with code 8765 leads to
 * applyVpnConfig on grant or a denial dialog.
 */
package ru.meldator.vipnetandroidclient.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.PermissionHelper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ru.meldator.vipnetandroidclient.ui.main.BaseActivity;
import app.di.AppStartup;
import app.di.InstallResult;
import app.di.VpnController;
import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.settings2.AppPaths;
import app.ui.DialogClickRouter;
import app.ui.ScreenClickRouter;
import app.ui.SwitchClickListener;

import java.io.File;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Apply configuration file */
@SuppressWarnings("ConstantConditions")
public class ApplyVpnConfigActivity extends BaseActivity {

	/**
	 * Set in onCreate from the intent data; applyVpnConfig reads it later, so it must be non-null
	 * by then.
	 */
	public Uri vpnConfigUri;

	public static final Logger logger = LoggerFactory.getLogger(ApplyVpnConfigActivity.class);
	public static final Logger LOG = logger;

	@SuppressWarnings("NullableProblems")
	@Inject
	public VpnController vpnConfigManager;

	@SuppressWarnings("NullableProblems")
	@Inject
	public AppPaths configStorage;

	public final void onApplyCancelled() {
		logger.info("Applying vpnconfig cancelled!");
		Toast.makeText(this, R.string.vpnconfig_not_applied, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Shows the specific error, then falls through to onApplyCancelled, so the user sees two
	 * toasts (for example "too big" followed by "not applied") and the activity finishes.
	 */
	public final void showApplyError(int id) {
		logger.info("Error applying vpnconfig: {}", getResources().getString(id));
		Toast.makeText(this, id, Toast.LENGTH_LONG).show();
		onApplyCancelled();
	}

	public final void applyVpnConfig() {
		final InstallResult result = vpnConfigManager.copyVpnConfig(this, vpnConfigUri);
		// CANNOT_DELETE_OLD, CANNOT_RENAME and IS_NULL all end like a user cancel, with only the
		// generic "not applied" toast; results outside the listed cases leave the activity open.
		switch (result) {
			case SUCCESS:
				Toast.makeText(this, R.string.vpnconfig_applied, Toast.LENGTH_LONG).show();
				finish();
				break;
			case APPLY_ERROR:
				showApplyError(R.string.vpnconfig_apply_error);
				break;
			case TOO_BIG:
				showApplyError(R.string.vpnconfig_apply_error_too_big);
				break;
			case CANNOT_DELETE_OLD:
			case CANNOT_RENAME:
			case IS_NULL:
				onApplyCancelled();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dependencies are pulled from the component directly rather than through the @Inject
		// fields, and this must happen first because the privilege check below reads
		// configStorage.
		AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
		vpnConfigManager = Objects.requireNonNull(injector.appComponent.vpnController(), "Cannot return null from a non-@Nullable component method");
		configStorage = Objects.requireNonNull(injector.appComponent.appPaths(), "Cannot return null from a non-@Nullable component method");

		if (getIntent() == null) {
			logger.error("Null intent");
			finish();
			return;
		}

		// At medium privilege an existing config may not be replaced; with no config file present
		// yet, applying is still allowed.
		if (AppStartup.getProfileManager().getPrivilegeLevel() == PrivilegeLevel.MEDIUM && new File(configStorage.getVpnConfigPath()).exists()) {
			logger.error("Medium privilege level");
			Toast.makeText(this, R.string.vpnconfig_not_applied, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		vpnConfigUri = getIntent().getData();
		if (vpnConfigUri == null) {
			logger.error("Null dst URI");
			finish();
			return;
		}

		logger.trace("URI: {}", vpnConfigUri);

		// The theme is set before setContentView so the dialog layout is inflated with it.
		setTheme(R.style.Theme_CaltaLioClient);
		// Without installed keys only an informational dialog with one OK button is shown;
		// otherwise OK and Cancel are wired to confirm or abort.
		if (!AppStartup.getProfileManager().areKeysInstalled()) {
			setContentView(R.layout.dialog_vpnconfig_keys_not_installed);
			findViewById(R.id.ok_button).setOnClickListener(new DialogClickRouter(this, 0));
		} else {
			setContentView(R.layout.dialog_vpnconfig_apply_confirmation);
			findViewById(R.id.ok_button).setOnClickListener(new SwitchClickListener(this, 0));
			findViewById(R.id.cancel_button).setOnClickListener(new ScreenClickRouter(this, 1));
		}
	}

	@Override public final void onDestroy() {
		super.onDestroy();

		Logger logger = CaltaLioClientApp.logger;
		((CaltaLioClientApp)getApplicationContext()).appComponent.onActivityDestroyed(this, getClass().getSimpleName());
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 8765 is the request code this activity handles; a grant proceeds straight to
		// applyVpnConfig, a denial shows the file-access-denied dialog.
		if (requestCode == 8765) {
			PermissionHelper.onPermissionsResult(this, permissions,
					this::applyVpnConfig,
					() -> Utils.showDialogForPermission(this, R.string.file_access_permission_denied));
		}
		else {
			logger.error("Unhandled permission request: {}", requestCode);
		}
	}
}
