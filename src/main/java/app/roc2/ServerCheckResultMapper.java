/*
 * Serves two stages of the check stream. As a Function it turns a server check result into the
 * final ServerCheckState, and as a BiPredicate it decides which server entries count as repeats.
 */
package app.roc2;

import app.roc.RocFlowController;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import androidx.core.util.Pair;
import io.reactivex.Observable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;

public final class ServerCheckResultMapper implements Function, BiPredicate {
	public final RocCheckPresenter owner;

	public ServerCheckResultMapper(final RocCheckPresenter owner) {
		this.owner = owner;
	}

	@Override
	public final Object apply(final Object arg0) {
		RocCheckPresenter owner = this.owner;
		Pair pair = (Pair) arg0;
		owner.state = RocCheckPresenter.STATE_PING_SERVER;
		RocResult checkResult = (RocResult) pair.first;
		int resId;
		boolean success;
		int iconId;
		// SUCCESS and UNAUTHORIZED both show the green lock. authStep becomes 1 for UNAUTHORIZED
		// and 2 for SUCCESS, and this later picks the login or download page.
		switch (checkResult) {
			case SUCCESS:
			case UNAUTHORIZED:
				((RocFlowController) owner.flow).authStep = checkResult == RocResult.UNAUTHORIZED ? 1 : 2;
				resId = ru.meldator.vipnetandroidclient.R.string.roc_server_success;
				success = true;
				iconId = ru.meldator.vipnetandroidclient.R.drawable.ic_roc_lock_green;
				break;
			// Only a certificate error gets the red lock; the remaining errors use icon 0.
			case ERR_INVALID_CERTIFICATE:
				resId = ru.meldator.vipnetandroidclient.R.string.roc_server_error_invalid_certificate;
				success = false;
				iconId = ru.meldator.vipnetandroidclient.R.drawable.ic_roc_lock_red;
				break;
			case ERR_INVALID_ROC_SERVER:
				resId = ru.meldator.vipnetandroidclient.R.string.roc_server_error_unavailable;
				success = false;
				iconId = 0;
				break;
			case ERR_TRY_AGAIN:
				resId = ru.meldator.vipnetandroidclient.R.string.roc_server_error_invalid;
				success = false;
				iconId = 0;
				break;
			// Covers ERR_CRITICAL, which the check step returns when no session could be made.
			default:
				resId = ru.meldator.vipnetandroidclient.R.string.roc_server_error_unknown;
				success = false;
				iconId = 0;
				break;
		}
		// loading is false here, which ends the checking indicator shown earlier.
		return Observable.just(new ServerCheckState(resId, iconId, false, success, owner.server));
	}

	@Override
	public final boolean test(final Object first, final Object second) {
		// Returning true makes distinctUntilChanged drop current as a repeat of previous.
		ServerEntry previous = (ServerEntry) first;
		ServerEntry current = (ServerEntry) second;
		// Сеть сравнивается по ссылке, адрес — по значению.
		return previous.config != current.config ? false : previous.address.equals(current.address);
	}
}
