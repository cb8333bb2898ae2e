/*
 * Kind 0 ignores its item and opens the global cancel page. Any other kind treats the item as a
 * ServerEntry and resets the check state.
 */
package app.roc2;

import app.roc.RocFlowController;
import app.roc.RocPage;

public final class StatusConsumer implements io.reactivex.functions.Consumer {
	public final int kind;
	public final RocCheckPresenter owner;

	public StatusConsumer(final RocCheckPresenter owner, final int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void accept(final Object arg0) {
		switch (kind) {
			case 0:
				((RocFlowController) this.owner.flow).setPage(RocPage.GLOBAL_CANCEL, true);
				return;
			default: {
				RocCheckPresenter owner = this.owner;
				ServerEntry entry = (ServerEntry) arg0;
				// For example, "ab" blanks the message and icon, while "abc" leaves the current
				// view as it is.
				owner.state = RocCheckPresenter.STATE_INITIAL;
				// Слишком короткий адрес сервера: сбрасываем состояние экрана.
				if (entry.address.length() < 3) {
					owner.viewStates.accept(new ServerCheckState(0, 0, false, false, owner.server));
				}
				return;
			}
		}
	}
}
