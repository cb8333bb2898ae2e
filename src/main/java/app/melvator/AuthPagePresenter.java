/*
 * Presenter for the ROC sign-in page, which starts in OPEN_BROWSER. Submit clicks go through
 * ActionConsumer kind 0 to switch the flow to the server page. Progress events pass through
 * ObservableStep before SwitchHandlerThree.INSTANCE_27 turns them into view states.
 */
package app.melvator;

import mvp.Presenter;

import app.roc.ObservableStep;
import app.roc.RocFlowController;
import app.dispatch2.SwitchHandlerThree;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Авторизация через ROC сервер
 */
public final class AuthPagePresenter extends Presenter<AuthPageState,AuthPageView> {

    /** Логгер */
    public static final Logger logger = LoggerFactory.getLogger(AuthPagePresenter.class);

    public static final AuthPageState initialState = AuthPageState.OPEN_BROWSER;

    public AuthPagePresenter(final RocFlowController flow) {
        super(flow);
    }

    @Override
    public void bindIntents() {
        intent(AuthPageView::getSubmitClicks).subscribe(new ActionConsumer(this, 0));
        subscribeViewState(
                intent(AuthPageView::getProgressStates).map(new ObservableStep(this, 4)),
                SwitchHandlerThree.INSTANCE_27
        );
    }

    @Override
    public void attachView(final AuthPageView contract) {
        super.attachView(contract);

        final RocFlowController flow = (RocFlowController) this.flow;

        // Attaching the view triggers the server request only when the flow's authStep is 1, so
        // attaching at any other step leaves the flow alone.
        if (flow.authStep == 1) {
            flow.requestAuthServer();
        }
    }

    @Override
    public AuthPageState initialViewState() {
        return initialState;
    }
}
