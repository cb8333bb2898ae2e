package roc.download;

import app.binaries.ResourceUtils;
import app.connection2.FlowAction;
import app.connection2.ViewUpdateCallback;
import app.core.NetworkMonitor;
import app.dispatch2.ActionHandler;
import app.roc.DstReadyConsumer;
import app.roc.ResultHandler;
import app.roc.RocFlowController;
import app.ui.interrupt.InterruptSourceSelector;
import app.ui.report.ReportEventHandler;

import f9.c0;
import f9.i_2;
import f9.j0_2;
import f9.t_2;

import java.util.concurrent.TimeUnit;

import mvp.Presenter;
import mvp.StateHandlers;
import mvp.ViewState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import s8.k_2;

public final class DstDownloadTask extends Presenter {
    public static final Logger LOG = LoggerFactory.getLogger(DstDownloadTask.class);

    public v8.b_2 subscriptions = null;
    public DownloadState status = null;

    public DstDownloadTask(RocFlowController flow) {
        super(flow);
    }

    @Override
    public void bindIntents() {
        // The NetworkMonitor is pushed into pending only at the end, after every consumer below
        // has been attached.
        final b8.b_2 pending = new b8.b_2<>();

        subscriptions = new v8.b_2();
        subscriptions.c(intent(InterruptSourceSelector.INTERRUPTS).D(new ReportEventHandler(this, 2)));
        subscriptions.c(intent(DownloadSourceSelector.KEYS_SOURCE).D(new ResultHandler(pending, 2)));
        subscriptions.c(new i_2<>(intent(StatusSourceSelector.KEYS_STATUS), new DownloadResultHandler(this))
                .m(new ViewUpdateCallback(this, 5)).D(new ReportEventHandler(pending, 3)));
        // Switch-maps every pending event through the action handler
        ActionHandler mapper = new ActionHandler(this, pending, 7);
        int bufferSize = s8.d_2.h;
        z8.b_2.a(bufferSize, "bufferSize");
        k_2 sourceDst;
        // When pending holds a single ready value, it is mapped directly and a null value gives an
        // empty source. Otherwise the events go through a buffered mapping of bufferSize.
        if ((Object) pending instanceof a9.f_2) {
            Object value = ((a9.f_2) (Object) pending).call();
            sourceDst = value == null ? f9.k_2.h : new c0.b_2<>(value, mapper);
        } else {
            sourceDst = new j0_2<>(pending, mapper, bufferSize);
        }
        subscribeViewState(new i_2<>(sourceDst, new ResultHandler(this, 3)), StateHandlers.DEFAULT);
        pending.accept(new NetworkMonitor(((RocFlowController) controller).context));
    }

    @Override
    public void unbindIntents(boolean retainState) {
        super.unbindIntents(retainState);
        // The subscriptions are closed and dropped here, and bindIntents builds a fresh set.
        ResourceUtils.close(subscriptions);
        subscriptions = null;
        // status survives only when the caller asks to retain state.
        if (!retainState) {
            status = null;
        }
    }

    @Override
    public ViewState defaultState() {
        return DownloadState.DOWNLOADING;
    }

    public DownloadState handleResult(RocResult result) {
        LOG.debug("DST result: {}", result);
        // Any result not listed here clears the DST and is shown as a critical failure.
        switch (result) {
            case DOWNLOAD_STARTED: return DownloadState.DOWNLOADING;
            case UNAUTHORIZED: return DownloadState.DOWNLOAD_UNAUTHORIZED;
            case ERR_NO_NETWORK: return DownloadState.DOWNLOAD_NO_NETWORK;
            case ERR_TRY_AGAIN: return DownloadState.DOWNLOAD_FAILED;
            case ERR_REQUEST_TIMEOUT: return DownloadState.DOWNLOAD_TIMEOUT_EXPIRED;
            case SUCCESS: {
                RocFlowController flow = (RocFlowController) this.controller;
                RocFlowController.LOG.debug("DST downloaded, size={}", flow.dstFile.length());
                TimeUnit unit = TimeUnit.SECONDS;
                // On success a delayed action is scheduled and its handle is kept in
                // flow.pendingTask. The screen shows success right away.
                k_2 timer = k_2.H(2L, p9.a_2.c);
                FlowAction action = new FlowAction(flow, 9);
                flow.pendingTask = (b9.k_2) new t_2<>(timer, action).x(u8.a_2.a()).D(new DstReadyConsumer(flow));
                return DownloadState.DOWNLOAD_SUCCESS;
            }
            default:
                ((RocFlowController) this.controller).clearDst();
                return DownloadState.DOWNLOAD_FAILED_CRITICAL;
        }
    }
}
