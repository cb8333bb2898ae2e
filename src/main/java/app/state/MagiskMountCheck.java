package app.state;

import java.util.concurrent.Callable;

import j5.Intrinsics;
import ka.m_2;
import la.Closeables;

/**
 * The owner is only checked for null; the result depends on the "mount" output alone.
 */
public final class MagiskMountCheck implements Callable {
	public final ConnectionLogger owner;

	public MagiskMountCheck(ConnectionLogger owner) {
		this.owner = owner;
	}

	@Override
	public final Object call() {
		ConnectionLogger logger = this.owner;
		Intrinsics.i(logger, "this$0");
		return m_2.c1(Closeables.runCommand("mount"), "magisk");
	}
}
