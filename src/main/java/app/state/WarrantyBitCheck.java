/*
 * Stateless Callable that reads the ro.boot.warranty_bit property and returns true unless the
 * trimmed output is exactly "1", so empty output also gives true.
 */
package app.state;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import la.Closeables;

public final class WarrantyBitCheck implements Callable {
	public static final WarrantyBitCheck INSTANCE = new WarrantyBitCheck();

	@Override
	public final Object call() {
		return !Intrinsics.areEqual(StringsKt.trim((CharSequence) Closeables.runCommand("getprop ro.boot.warranty_bit")).toString(), "1");
	}
}
