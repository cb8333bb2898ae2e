/*
 * Callable that runs the mount command through Closeables.runCommand and returns true when the
 * output contains "magisk", matched case-sensitively; the owner is only null-checked.
 */
package app.state;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import la.Closeables;

public final class MagiskMountCheck implements Callable {
	public final ConnectionLogger owner;

	public MagiskMountCheck(ConnectionLogger owner) {
		this.owner = owner;
	}

	@Override
	public final Object call() {
		ConnectionLogger logger = this.owner;
		Intrinsics.checkNotNullParameter(logger, "this$0");
		return StringsKt.contains(Closeables.runCommand("mount"), "magisk", false);
	}
}
