/*
 * Presenter for the key-file download. bindIntents routes view intents into a BehaviorRelay of
 * pending items, switch-maps each item through an ActionHandler and maps the result into view
 * states. handleResult turns each RocResult into a DownloadState and, on success, schedules the
 * flow's next step after two seconds. unbindIntents disposes the intent subscriptions and clears
 * the cached status unless state is retained.
 */
package roc.download;

import app.connection2.FlowAction;
import app.connection2.ViewUpdateCallback;
import app.core.NetworkMonitor;
import app.dispatch2.ActionHandler;
import app.roc.DstReadyConsumer;
import app.roc.ResultHandler;
import app.roc.RocFlowController;
import app.ui.interrupt.InterruptSourceSelector;
import app.ui.report.ReportEventHandler;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import mvp.Presenter;
import mvp.StateHandlers;
import mvp.ViewState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;


public final class DstDownloadTask extends Presenter {
    public static final Logger LOG = LoggerFactory.getLogger(DstDownloadTask.class);

    /**
     * Holds the intent subscriptions made in bindIntents. It is null while unbound.
     */
    public CompositeDisposable subscriptions = null;
    /**
     * Cleared by DownloadResultHandler on each status update and by unbindIntents when state is
     * not retained.
     */
    public DownloadState status = null;

    public DstDownloadTask(RocFlowController flow) {
        super(flow);
    }

    @Override
    public void bindIntents() {
        // Keeps the latest pending item and feeds both the view intents and the initial
        // NetworkMonitor into one chain.
        final BehaviorRelay pending = BehaviorRelay.create();

        subscriptions = new CompositeDisposable();
        subscriptions.add(intent(InterruptSourceSelector.INTERRUPTS).subscribe(new ReportEventHandler(this, 2)));
        subscriptions.add(intent(DownloadSourceSelector.KEYS_SOURCE).subscribe(new ResultHandler(pending, 2)));
        // Status updates pass through DownloadResultHandler and the ViewUpdateCallback filter
        // before being pushed into pending.
        subscriptions.add(intent(StatusSourceSelector.KEYS_STATUS).map(new DownloadResultHandler(this))
                .filter(new ViewUpdateCallback(this, 5)::test).subscribe(new ReportEventHandler(pending, 3)));
        // Switch-maps every pending event through the action handler
        ActionHandler mapper = new ActionHandler(this, pending, 7);
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Observable sourceDst;
        // The scalar shortcut applies only to a source holding one constant value. Otherwise
        // switchMap is used, so each new pending item disposes the inner stream of the previous
        // one.
        if ((Object) pending instanceof ScalarCallable) {
            Object value = ((ScalarCallable) (Object) pending).call();
            sourceDst = value == null ? Observable.empty() : ObservableScalarXMap.scalarXMap(value, mapper);
        } else {
            sourceDst = pending.switchMap(mapper, bufferSize);
        }
        // Results of the switch-mapped chain are converted by ResultHandler and rendered with the
        // default state handlers.
        subscribeViewState(sourceDst.map(new ResultHandler(this, 3)), StateHandlers.DEFAULT);
        // The first item is pushed last, after every subscription exists, so it flows through the
        // whole chain. It is built from the flow controller's context.
        pending.accept(new NetworkMonitor(((RocFlowController) controller).context));
    }

    @Override
    public void unbindIntents(boolean retainState) {
        super.unbindIntents(retainState);
        // Disposing and then nulling the subscriptions makes a repeated unbind harmless and lets
        // the next bindIntents start fresh.
        if (subscriptions != null) subscriptions.dispose();
        subscriptions = null;
        if (!retainState) {
            status = null;
        }
    }

    @Override
    public ViewState defaultState() {
        // Shows the loading state by default.
        return DownloadState.DOWNLOADING;
    }

    public DownloadState handleResult(RocResult result) {
        LOG.debug("DST result: {}", result);
        // For example, ERR_REQUEST_TIMEOUT becomes DOWNLOAD_TIMEOUT_EXPIRED, which offers a retry.
        // Any result not listed clears the downloaded file and yields the critical-error state.
        switch (result) {
            case DOWNLOAD_STARTED: return DownloadState.DOWNLOADING;
            case UNAUTHORIZED: return DownloadState.DOWNLOAD_UNAUTHORIZED;
            case ERR_NO_NETWORK: return DownloadState.DOWNLOAD_NO_NETWORK;
            case ERR_TRY_AGAIN: return DownloadState.DOWNLOAD_FAILED;
            case ERR_REQUEST_TIMEOUT: return DownloadState.DOWNLOAD_TIMEOUT_EXPIRED;
            // The success state is returned at once. A 2-second timer on the io scheduler then
            // maps through FlowAction and delivers to DstReadyConsumer on the main thread, and
            // that subscription is stored in flow.pendingTask.
            case SUCCESS: {
                RocFlowController flow = (RocFlowController) this.controller;
                RocFlowController.log.debug("DST downloaded, size={}", flow.dstFile.length());
                TimeUnit unit = TimeUnit.SECONDS;
                Observable timer = Observable.timer(2L, unit, Schedulers.io());
                FlowAction action = new FlowAction(flow, 9);
                flow.pendingTask = (LambdaObserver) timer.map(action).observeOn(AndroidSchedulers.mainThread()).subscribe(new DstReadyConsumer(flow));
                return DownloadState.DOWNLOAD_SUCCESS;
            }
            default:
                ((RocFlowController) this.controller).clearDst();
                return DownloadState.DOWNLOAD_FAILED_CRITICAL;
        }
    }
}
