/*
 * Drives the ROC server check screen. Cancel leaves the flow, and the second source saves the
 * server and moves on. A stream of server entries is checked for network, debounced, sent to the
 * server and rendered as ServerCheckState.
 */
package app.roc2;

import app.dispatch.ActionDispatcher;
import app.password.SourceSelector;
import app.roc.ObservableStep;
import app.roc.RocFlowController;
import app.melvator.ActionConsumer;
import app.ui.interrupt.InterruptIntents;

import java.util.concurrent.TimeUnit;

import mvp.Presenter;
import mvp.StateRenderer;
import mvp.ViewState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roc.download.DownloadSourceSelector;
import roc.download.StatusSourceSelector;

import io.reactivex.Observable;

public final class RocCheckPresenter extends Presenter {

    public static final Logger LOG = LoggerFactory.getLogger(RocCheckPresenter.class);

    /**
     * The steps write these values: 1 on each new entry, 2 at the network check and 3 when a
     * server result is mapped.
     */
    static final int STATE_INITIAL = 1;

    static final int STATE_GET_NETWORK_STATUS = 2;

    static final int STATE_PING_SERVER = 3;

    /**
     * Every step reads this as the address to check and save.
     */
    public String server;

    public int state = STATE_INITIAL;

    public RocCheckPresenter(RocFlowController flowController) {
        super(flowController);
    }

    @Override
    public final void bindIntents() {
        // Cancel ignores its item and opens the global cancel page.
        intent(InterruptIntents.CANCEL).subscribe(new StatusConsumer(this, 0));
        // Saves server to prefs and opens the login or download page, depending on authStep.
        intent(DownloadSourceSelector.AUX_SOURCE).subscribe(new ServerCheckStep(this, 1));

        // Проверка сервера: наличие сети -> запрос к серверу -> отображение результата.
        Observable entries = intent(StatusSourceSelector.OTHER_STATUS);
        // Drops an entry that has the same network object and an equal address as the previous
        // one.
        io.reactivex.functions.BiPredicate comparer = new ServerCheckResultMapper(this);
        Observable serverEntries = Observable.merge(entries.distinctUntilChanged(comparer), intent(SourceSelector.SECOND_SOURCE));
        StatusConsumer resetState = new StatusConsumer(this, 1);
        Observable checkedEntries = serverEntries.doOnNext(resetState).filter(ActionDispatcher.KIND_1)
                .flatMap(new ServerCheckStep(this, 2)).debounce(3L, TimeUnit.SECONDS);
        ActionConsumer actionConsumer = new ActionConsumer(this, 3);
        // The checking state is pushed before the debounce, so it shows at once while the server
        // call waits for 3 seconds without new entries.
        subscribeViewState(checkedEntries.doOnNext(actionConsumer).flatMap(new ServerCheckStep(this, 0))
                .filter(new ObservableStep(this, 5)).flatMap(new ServerCheckResultMapper(this)), StateRenderer.DEFAULT);
    }

    @Override
    public final ViewState initialViewState() {
        // Starts with no message, no icon, not loading and not successful.
        return new ServerCheckState(0, 0, false, false, server);
    }
}
