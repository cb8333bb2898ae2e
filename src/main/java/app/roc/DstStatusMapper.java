/*
 * An Rx mapping step that, for each RocResult, asks the API for the DST status with the
 * controller's current session and waits through awaitDstInstall in mode 1; DstRequestHandler does
 * the same with a DST request in mode 0.
 */
package app.roc;

import app.function.Transform;
import app.password.PasswordCountdown;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

public final class DstStatusMapper implements PasswordCountdown.Callback, Transform, io.reactivex.rxjava3.functions.Function {

    @Override
    public final Object apply(Object o) {
        RocFlowController owner = this.owner;
        RocResult result = (RocResult) o;
        return owner.awaitDstInstall(result, 1, owner.api.checkDstStatus(owner.requireSession()));
    }

    public final RocFlowController owner;

    public DstStatusMapper(RocFlowController owner) {
        this.owner = owner;
    }
}
