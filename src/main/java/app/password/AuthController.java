/*
 * Presenter for the password screen: bindIntents subscribes handlers to four view intent streams
 * and renders every AuthState pushed into stateSubject. Password text reaches PasswordInputHandler
 * kind 1, which pushes a new state into the relay. unbind swaps in a fresh relay, so a later bind
 * does not start from the last state.
 */
package app.password;

import app.roc.ResultHandler;

import com.jakewharton.rxrelay2.BehaviorRelay;
import app.roc.RocFlowController;
import app.ui.report.ReportEventHandler;

import mvp.Presenter;
import mvp.ViewState;
import mvp.ViewStateConsumers;

import roc.download.DownloadSourceSelector;
import roc.download.StatusSourceSelector;

public final class AuthController extends Presenter {
		public static final int VERSION = 0;
		/**
		 * BehaviorRelay replays its latest state to each new subscriber, so the view receives the
		 * current state as soon as it subscribes.
		 */
		public BehaviorRelay<AuthState> stateSubject = BehaviorRelay.create();

	public AuthController(RocFlowController flowController) {
		super(flowController);
	}

	@Override
	public final void bindIntents() {
		intent(StatusSourceSelector.DOWNLOAD_STATUS).subscribe(new PasswordInputHandler(this, 0));
		intent(SourceSelector.FIRST_SOURCE).subscribe(new ReportEventHandler(this, 4));
		intent(DownloadSourceSelector.DOWNLOAD_SOURCE).subscribe(new ResultHandler(this, 5));
		intent(StatusSourceSelector.AUX_STATUS).subscribe(new PasswordInputHandler(this, 1));
		subscribeViewState(stateSubject, ViewStateConsumers.RENDER);
	}

	@Override
	public final ViewState initialViewState() {
		// The flow controller given to the constructor must also implement AuthContext, or this
		// cast fails.
		return new AuthState(AuthState.Phase.INITIAL, (AuthContext) flow, true, false);
	}

	@Override
	public final void unbind(boolean permanent) {
		super.unbind(permanent);
		stateSubject = BehaviorRelay.create();
	}
}
