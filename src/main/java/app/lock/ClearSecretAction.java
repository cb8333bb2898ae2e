/*
 * Rx action that marks the view model's secret as cleared, wipes it with ResourceUtils.clear,
 * nulls the reference and resets the password text to an empty string.
 */
package app.lock;

import app.binaries.ResourceUtils;
import io.reactivex.functions.Action;

public final class ClearSecretAction implements Action {
    public final AuthViewModel viewModel;

    public ClearSecretAction(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        AuthViewModel viewModel = this.viewModel;
        viewModel.secretCleared = true;
        ResourceUtils.clear(viewModel.secret);
        viewModel.secret = null;
        viewModel.updatePassword("");
    }
}
