/*
 * One consumer class serves several AuthController intents and picks its action by kind. Kind 0
 * sends the flow to its interrupt step and ignores the value. Any other kind turns the password
 * text into a new AuthState on the owner's relay.
 */
package app.password;

import app.roc.RocFlowController;

import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class PasswordInputHandler implements Consumer {
	public final AuthController owner;
	public final int kind;

	public PasswordInputHandler(AuthController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void accept(Object value) {
		switch (kind) {
			case 0:
				AuthController controller = ((AuthController) this.owner);
				((RocFlowController) controller.flow).goToInterrupt();
				return;
			default:
				AuthController controller2 = (AuthController) this.owner;
				String input = (String) value;
				Objects.requireNonNull(controller2);
				AuthState state;
				// The value must be a non-null String; empty text yields PASSWORD_EMPTY with retry
				// true, and any other text yields PASSWORD_NOT_EMPTY with retry false.
				if (input.isEmpty()) {
					state = new AuthState(AuthState.Phase.PASSWORD_EMPTY, (AuthContext) controller2.flow, true, false);
				} else {
					state = new AuthState(AuthState.Phase.PASSWORD_NOT_EMPTY, (AuthContext) controller2.flow, false, false);
				}
				controller2.stateSubject.accept(state);
				break;
		}
	}
}
