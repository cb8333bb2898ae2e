/*
 * Handles the button on the integrity-info dialog: it dismisses the dialog and sets the view
 * model's shown flag to false, so the view model no longer treats the dialog as shown.
 */
package app.ui.integrityinfo;

import android.content.DialogInterface;

import integrityinfo.IntegrityInfoViewModel;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;

public final class IntegrityDismissListener implements DialogInterface.OnClickListener {
        public final IntegrityInfoFragment.IntegrityInfoDialog owner;

        public IntegrityDismissListener(IntegrityInfoFragment.IntegrityInfoDialog owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            int defaultStyle = IntegrityInfoFragment.IntegrityInfoDialog.defaultStyle;
            dialog.dismiss();
            IntegrityInfoViewModel viewModel = (IntegrityInfoViewModel) owner.viewModel.getValue();
            viewModel.infoDialogShown.setValue(Boolean.FALSE);
        }
}
