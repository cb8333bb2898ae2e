package app.connection2;

import app.roc.RocFlowController;
import app.roc.RocPage;

import io.reactivex.functions.Function;

/**
 * A step of the ROC flow, applied to a tick (kind 9: after the keys were downloaded, the flow
 * goes on to the DST password page, where the downloaded keys are installed).
 */
public final class FlowAction implements Function<Object, Object> {
    public final RocFlowController flow;
    public final int kind;

    public FlowAction(RocFlowController flow, int kind) {
        this.flow = flow;
        this.kind = kind;
    }

    @Override
    public Object apply(Object tick) {
        return RocPage.PAGE_PASSWORD;
    }
}
