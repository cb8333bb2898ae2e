/*
 * One click listener shared by several dialogs and lists, with mode choosing what a click does
 * with the target and extra objects. Mode 0 toggles whether an EditText masks its text with a
 * PasswordToggleMethod. Mode 1 checks an admin password in the native core, then either closes the
 * dialog or shows an error. Mode 2 dismisses a password dialog. Any other mode hands the bound
 * UpdatePackage to the adapter's item listener.
 */
package passworddialog;

import policies.AdminPasswordDialog;
import policies.PasswordDialogFragment;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.update.UpdatePackage;

import bindings.AdminPasswordBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.slf4j.Logger;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.Utils;

import upgrade.UpgradeListAdapter;

public final class DialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object extra;

    public DialogClickListener(Object target, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PasswordToggleMethod toggle = (PasswordToggleMethod) target;
                EditText edit = (EditText) extra;
                Objects.requireNonNull(toggle);
                // When masked, the toggle serves as the transformation. When revealing, the
                // transformation is removed and the toggle is added as a text watcher, so its
                // afterTextChanged, and thus its listener, keeps firing. The watcher is removed
                // again before the text is re-masked.
                if (edit.getTransformationMethod() != null) {
                    edit.setTransformationMethod(null);
                    edit.addTextChangedListener(toggle);
                } else {
                    edit.removeTextChangedListener(toggle);
                    edit.setTransformationMethod(toggle);
                }
                // Puts the cursor at the end of the text after either switch.
                edit.setSelection(edit.length());
                break;
            case 1:
                AdminPasswordDialog dlg = (AdminPasswordDialog) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) extra;

                Logger logger = AdminPasswordDialog.LOG;
                Intrinsics.checkNotNullParameter(dlg, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                NativeCore nativeCore = dlg.nativeCore;
                if (nativeCore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("core");
                    throw null;
                }

                // The current password goes to the core as UTF-8 bytes. The result sets the
                // controller's invalid flag and is then reported to the auth state as success or
                // failure.
                boolean passwordValid = nativeCore.checkAp(Utils.getUTF8bytes(dlg.currentPassword));
                dlg.getPoliciesAuthController().setPasswordInvalid(!passwordValid);
                if (passwordValid) {
                    dlg.getPoliciesAuthController().authState.onSuccess();
                } else if (!passwordValid) {
                    dlg.getPoliciesAuthController().authState.onFailure();
                    AdminPasswordBinding binding = dlg.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((TextInputLayout) binding.passwordLayout).setError(dlg.getResources().getString(R.string.result_incorrect_password));
                }
                // On success, the view-model flag is cleared before the dialog closes. On failure,
                // the field is emptied and the dialog stays open with the error shown.
                if (passwordValid) {
                    dlg.getViewModel().dialogShown.setValue(Boolean.FALSE);
                    dialog.dismiss();
                } else {
                    AdminPasswordBinding binding = dlg.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((EditText) binding.passwordField).getText().clear();
                }
                break;
            case 2:
                androidx.appcompat.app.AlertDialog dia = (androidx.appcompat.app.AlertDialog) target;
                PasswordDialogFragment frag = (PasswordDialogFragment) extra;

                Logger fragmentLogger = PasswordDialogFragment.LOGGER;
                Intrinsics.checkNotNullParameter(dia, "$dialog");
                Intrinsics.checkNotNullParameter(frag, "this$0");
                // Dismisses first, then marks the dialog as no longer shown in the view model.
                dia.dismiss();
                frag.getViewModel().dialogShown.setValue(Boolean.FALSE);
                break;
            default:
                UpgradeListAdapter adapter = (UpgradeListAdapter) target;
                UpdatePackage uvf = (UpdatePackage) extra;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(uvf, "$uvf");
                UpgradeListAdapter.UpgradeItemListener listener = adapter.listener;
                // A click with no listener set does nothing.
                if (listener != null) {
                    listener.onItemClick(uvf);
                }
                break;
        }
    }
}
