/*
 * Imports a CTL file given as the intent's data URI and, where possible, starts MFTP so it is
 * applied at once. onCreate gets dependencies from the application injector and validates the
 * intent. With keys installed, it then imports immediately if file permission is already held, or
 * requests it under code 8765. The permission result calls back into copyAndApplyCtl. Every path
 * ends in finish(), except while a permission request or the keys-missing dialog is pending.
 */
package ru.meldator.vipnetandroidclient.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.PermissionHelper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ru.meldator.vipnetandroidclient.ui.main.BaseActivity;
import app.connection.TaskState;
import app.core.DstFileImporter;
import app.di.AppStartup;
import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.settings2.AppPaths;
import app.settings2.StatusStore;
import app.task2.MftpTask;
import app.ui.DialogClickRouter;

import java.io.File;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Import CTL, e.g. configuration file */
public class ImportCtlActivity extends BaseActivity {

	/**
	 * Read by copyAndApplyCtl, which can run after a permission round-trip, so it is kept in a
	 * field rather than a local.
	 */
	public Uri ctlUri;

	public static final Logger logger = LoggerFactory.getLogger(ImportCtlActivity.class);
	public static final Logger LOG = logger;

	@SuppressWarnings("NullableProblems")
	@Inject
	public NativeCore coreService;

	@SuppressWarnings("NullableProblems")
	@Inject
	public StatusStore mftpController;

	@SuppressWarnings("NullableProblems")
	@Inject
	public AppPaths configStorage;

	public final void onImportCancelled() {
		logger.info("Importing ctl cancelled!");
		Toast.makeText(this, R.string.operation_canceled, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Copies the file into app storage via DstFileImporter; a null file means the import failed
	 * and is handled as a cancel.
	 */
	public final void copyAndApplyCtl() {
		final DstFileImporter importer = new DstFileImporter(this, configStorage);
		File dstCtl = importer.importCtl(ctlUri);

		if (dstCtl == null) {
			logger.error("ctl is null!");
			onImportCancelled();
			return;
		}

		Toast.makeText(this, R.string.ctl_imported, Toast.LENGTH_LONG).show();

		// Only an MFTP task in the ready state, that is not yet running, is started here, and only
		// if the status store also reports ready; otherwise the CTL stays imported and is applied
		// later, with a warning logged when the status blocks it.
		if (MftpTask.instance.status == TaskState.TASK_READY) {
			logger.debug("MFTP is not started");
			if (mftpController.isReadyState())     {
				logger.debug("Starting MFTP to apply CTL...");
				MftpTask.instance.start2(null, null, null, 0);
			} else {
				logger.warn("CTL cannot be applied immediately, cannot start MFTP in status {}", mftpController.getMainStatus());
			}
		}

		// Finishes whether or not MFTP was started, since the import itself already succeeded.
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The injector must fill the fields before the permission check, because copyAndApplyCtl
		// may run synchronously from here and needs configStorage and mftpController.
		AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
		configStorage = Objects.requireNonNull(injector.appComponent.appPaths(), "Cannot return null from a non-@Nullable component method");
		coreService = Objects.requireNonNull(injector.appComponent.nativeCore(), "Cannot return null from a non-@Nullable component method");
		mftpController = Objects.requireNonNull(injector.appComponent.statusStore(), "Cannot return null from a non-@Nullable component method");

		if (getIntent() == null) {
			logger.error("Null intent");
			finish();
			return;
		}

		ctlUri = getIntent().getData();
		if (ctlUri == null) {
			logger.error("Null dst URI");
			finish();
			return;
		}

		logger.trace("URI: {}", ctlUri);

		setTheme(R.style.Theme_CaltaLioClient);
		if (!AppStartup.getProfileManager().areKeysInstalled()) {
			setContentView(R.layout.dialog_apply_ctl_keys_not_installed);
			findViewById(R.id.ok_button).setOnClickListener(new DialogClickRouter(this, 1));
		} else {
			// Permission id 2 is passed to the helper both for the check and for the request, so
			// the result handler sees the same set.
			int[] filePermissions = {2};
			if (PermissionHelper.hasPermissions(this, filePermissions)) {
				copyAndApplyCtl();
			} else {
				// Uses request code 8765, the same code onRequestPermissionsResult tests for, so
				// the grant resumes the import.
				PermissionHelper.requestPermissions(this, 8765,
						filePermissions);
			}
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

		// A grant runs copyAndApplyCtl; a denial shows the file-access-denied dialog instead of
		// importing.
		if (requestCode == 8765) {
			PermissionHelper.onPermissionsResult(this, permissions,
					this::copyAndApplyCtl,
					() -> Utils.showDialogForPermission(this, R.string.file_access_permission_denied));
		}
		else {
			logger.error("Unhandled permission request: {}", requestCode);
		}
	}
}
