/*
 * Completion action of IntegrityMonitor.check, publishing the map the collector filled as the
 * monitor's fileHashes.
 */
package app.state;

import io.reactivex.functions.Action;

import java.util.HashMap;

public final class IntegrityCheckTask implements Action {
    public final IntegrityMonitor checker;
    public final HashMap results;

    public IntegrityCheckTask(IntegrityMonitor checker, HashMap results) {
        this.checker = checker;
        this.results = results;
    }

    public final void run() {
        IntegrityMonitor checker = this.checker;
        HashMap results = this.results;
        IntegrityMonitor.LOG.trace("Check complete");
        // Stores the same map object; it runs only when the stream completes without error, so a
        // failed check leaves the old fileHashes.
        checker.fileHashes = results;
    }
}
