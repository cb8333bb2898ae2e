/*
 * Handles the outcome of a bad-DST check on the shared RocFlowController and forwards OAuth token
 * status to the same controller. An empty result list moves on to password handling. A non-empty
 * list goes to the DstActivity attached to the controller, if there is one.
 */
package app.roc;

import java.util.ArrayList;
import java.util.Objects;

import app.function.IoConsumer;

import ru.meldator.vipnetandroidclient.main.Utils;

public final class BadDstResultsListener implements ConnectionFactory.TokenCallback, IoConsumer {

    @Override
    public final void accept(Object o) {
        RocFlowController owner = this.owner;
        ArrayList results = (ArrayList) o;
        Objects.requireNonNull(owner);
        // An empty list means no bad results. Install mode is on only when a DST password is
        // stored; in that case the stored value is deserialized, unmasked by the core settings and
        // placed in storage.
        if (results.size() == 0) {
            owner.dstInstallMode = !owner.prefs.getDstPassword().isEmpty();
            if (owner.dstInstallMode) {
                String[] data = Utils.deserializeStringArray(owner.prefs.getDstPassword());
                String password = owner.coreSettings.unmaskData(data);
                owner.storage.setPassword(password);
            }
            // Without an attached activity, or while the flow is interrupted, the password request
            // is deferred by setting installPending instead of being sent now.
            if (owner.dstActivity == null || owner.interrupted) {
                owner.installPending = true;
            } else {
                owner.sendPasswordRequest();
            }
        } else {
            DstActivity activity = owner.dstActivity;
            if (activity != null) {
                activity.onBadDst(results);
            }
        }
    }

    public final RocFlowController owner;

    public BadDstResultsListener(RocFlowController owner) {
        this.owner = owner;
    }

    @Override
    public final void onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus status) {
        owner.handleOAuthResult(status);
    }
}
