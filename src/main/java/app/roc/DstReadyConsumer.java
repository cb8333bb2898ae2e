package app.roc;

import io.reactivex.functions.Consumer;

/** Moves the ROC flow on to the given page once the downloaded DST is stored. */
public final class DstReadyConsumer implements Consumer<Object> {
    public final RocFlowController flow;

    public DstReadyConsumer(RocFlowController flow) {
        this.flow = flow;
    }

    @Override
    public void accept(Object page) {
        flow.setPage((RocPage) page, true);
    }
}
