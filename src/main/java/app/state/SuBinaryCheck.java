/*
 * Callable that compares the output of "type su" with the output of "type suk" after every "suk"
 * in the latter is rewritten to "su". It returns true only when the two strings differ.
 */
package app.state;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;
import la.Closeables;

public final class SuBinaryCheck implements Callable {
    public final StateLogger owner;

    public SuBinaryCheck(StateLogger owner) {
        this.owner = owner;
    }

    public final Object call() {
        StateLogger logger = this.owner;
        Intrinsics.checkNotNullParameter(logger, "this$0");
        return !Intrinsics.areEqual(Closeables.runCommand("type su"), kotlin.text.StringsKt.replace(Closeables.runCommand("type suk"), "suk", "su", false));
    }
}
