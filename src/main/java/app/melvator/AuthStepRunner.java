/*
 * An Action that, when run, asks the presenter's flow to request the auth server without the
 * authStep check that attachView applies.
 */
package app.melvator;

import app.roc.RocFlowController;

public final class AuthStepRunner implements io.reactivex.functions.Action {

    public final AuthPagePresenter presenter;

    public AuthStepRunner(final AuthPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ((RocFlowController) presenter.flow).requestAuthServer();
    }
}
