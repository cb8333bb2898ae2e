/*
 * An Rx step of the DST flow on a RocFlowController, with kind choosing the consumer behaviour. As
 * a function it requests a DST through the API with the current session and waits on the install
 * through awaitDstInstall in mode 0. As a consumer, kind 0 detaches the activity's presenter when
 * a progress value arrives. Any other kind first advances the stored DST state by one on SUCCESS
 * and then emits the result through Signal.
 */
package app.roc;

import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import rx.core.Signal;

public final class DstRequestHandler implements Consumer, Function {

    public final int kind;
    public final RocFlowController owner;

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                RocFlowController flow = owner;
                Integer progress = (Integer) o;
                flow.dstActivity.setPresenterAttached(false);
                break;
            default:
                RocFlowController flowCtrl = owner;
                RocResult result = (RocResult) o;
                Objects.requireNonNull(flowCtrl);
                if (result == RocResult.SUCCESS) {
                    int currentState = flowCtrl.getDstState();
                    // Example: state 1 with SUCCESS is stored as 2. Other results leave the stored
                    // state unchanged but are still emitted below.
                    int newState = currentState + 1;
                    RocFlowController.log.debug("ROC DST state change: {} \u2192 {}", currentState, newState);
                    flowCtrl.prefs.setDstState(newState);
                }
                Signal.emit(result);
                break;
        }
    }

    @Override
    public final Object apply(Object o) {
        RocFlowController owner = this.owner;
        RocResult result = (RocResult) o;
        return owner.awaitDstInstall(result, 0, owner.api.requestDst(owner.requireSession()));
    }

    public DstRequestHandler(RocFlowController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
