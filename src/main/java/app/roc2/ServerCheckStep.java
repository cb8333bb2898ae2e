/*
 * Runs the stages around the server request. Kind 0 performs the check, and other kinds gate an
 * entry on network availability. accept saves the chosen server and moves the flow to its next
 * page.
 */
package app.roc2;

import app.roc.RocFlowController;
import app.roc.RocPage;

import traffic.stats.CallbackSwitch;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class ServerCheckStep implements Function, Consumer {
	public final int kind;
	public final RocCheckPresenter owner;

	public ServerCheckStep(final RocCheckPresenter owner, final int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object apply(final Object arg0) {
		switch (kind) {
			case 0: {
				RocCheckPresenter owner = this.owner;
				ServerEntry entry = (ServerEntry) arg0;
				RocFlowController flow = (RocFlowController) owner.flow;
				RocSession session = flow.createSession(owner.server);
				// Without a session the result is ERR_CRITICAL, which the result mapper falls back
				// to showing as an unknown error.
				// The ROC API answers on RxJava 3; the page's streams are RxJava 2.
				io.reactivex.rxjava3.core.Single<RocResult> check = session == null
						? io.reactivex.rxjava3.core.Single.just(RocResult.ERR_CRITICAL) : flow.api.checkServer(session);
				// Bridges the RxJava 3 Single to an RxJava 2 Observable that emits the one result,
				// then completes, and passes errors on.
				Observable<RocResult> result = Observable.create(emitter -> {
					io.reactivex.rxjava3.disposables.Disposable d = check.subscribe(r -> {
						emitter.onNext(r);
						emitter.onComplete();
					}, emitter::onError);
					// Disposing the outer subscription also disposes the pending check.
					emitter.setCancellable(d::dispose);
				});
				// The result mapper later reads the combined value as a Pair whose first element
				// is the RocResult.
				return result.zipWith(Observable.just(entry), CallbackSwitch.HANDLER_0::apply);
			}
			default: {
				RocCheckPresenter owner = this.owner;
				ServerEntry entry = (ServerEntry) arg0;
				owner.state = RocCheckPresenter.STATE_GET_NETWORK_STATUS;
				Observable next;
				if (entry.config.hasNetwork()) {
					owner.viewStates.accept(new ServerCheckState(
							ru.meldator.vipnetandroidclient.R.string.roc_server_checking, 0, true, false, owner.server));
					next = Observable.just(entry);
				} else {
					// Нет подключения к сети.
					owner.viewStates.accept(new ServerCheckState(
							ru.meldator.vipnetandroidclient.R.string.roc_no_network, 0, false, false, owner.server));
					// The empty stream ends this entry here, so no server call is made without
					// network.
					next = Observable.empty();
				}
				return next;
			}
		}
	}

	@Override
	public final void accept(final Object arg0) {
		RocCheckPresenter owner = this.owner;
		RocFlowController flow = (RocFlowController) owner.flow;
		String server = owner.server;
		// clearAll runs only when the address changed. It runs before setRocServer, so the new
		// address is kept.
		if (!server.equals(flow.prefs.getRocServer())) {
			flow.prefs.clearAll();
			flow.prefs.setRocServer(server);
		}
		// authStep is 1 after an UNAUTHORIZED result; any other value, such as 2 after SUCCESS,
		// goes to the download page.
		flow.setPage(flow.authStep == 1 ? RocPage.PAGE_LOGIN : RocPage.PAGE_DOWNLOAD, true);
	}
}
