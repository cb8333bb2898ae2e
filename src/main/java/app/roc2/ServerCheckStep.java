package app.roc2;

import app.roc.RocFlowController;
import app.roc.RocPage;

import traffic.stats.CallbackSwitch;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;

import s8.q_2;

/**
 * Kind 0 sends the request to the server, and any other kind checks the network first. accept()
 * finishes the check by opening the next page.
 */
public final class ServerCheckStep implements x8.f_2, x8.e_2 {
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
				RocFlowController flow = (RocFlowController) owner.controller;
				RocSession session = flow.createSession(owner.server);
				// Without a session the result is ERR_CRITICAL, which the result mapper falls back
				// to showing as an unknown error.
				return (session == null ? q_2.g(RocResult.ERR_CRITICAL) : flow.api.checkServer(session)).n()
						.I(s8.k_2.t(entry), CallbackSwitch.PAIR);
			}
			default: {
				RocCheckPresenter owner = this.owner;
				ServerEntry entry = (ServerEntry) arg0;
				owner.state = RocCheckPresenter.STATE_GET_NETWORK_STATUS;
				s8.k_2 next;
				// Only a connected network passes the entry on, showing the checking message with
				// loading set to true.
				if (entry.config.isConnected()) {
					owner.viewStates.accept(new ServerCheckState(
							ru.meldator.vipnetandroidclient.R.string.roc_server_checking, 0, true, false, owner.server));
					next = s8.k_2.t(entry);
				} else {
					// Нет подключения к сети.
					owner.viewStates.accept(new ServerCheckState(
							ru.meldator.vipnetandroidclient.R.string.roc_no_network, 0, false, false, owner.server));
					next = f9.k_2.h;
				}
				return next;
			}
		}
	}

	@Override
	public final void accept(final Object arg0) {
		RocCheckPresenter owner = this.owner;
		RocFlowController flow = (RocFlowController) owner.controller;
		String server = owner.server;
		// Stored data is cleared only when the server differs from the saved one, and the new
		// server is saved right after.
		if (!server.equals(flow.prefs.getRocServer())) {
			flow.prefs.clearAll();
			flow.prefs.setRocServer(server);
		}
		// authStep 1 (from UNAUTHORIZED) leads to login. Any other value, including 2 from
		// SUCCESS, leads to download.
		flow.openPage(flow.authStep == 1 ? RocPage.PAGE_LOGIN : RocPage.PAGE_DOWNLOAD, true);
	}
}
