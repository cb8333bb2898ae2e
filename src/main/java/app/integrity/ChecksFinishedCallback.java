/*
 * Ends a regulation-check run: it clears the shared running flag, traces the finish and posts a
 * status event so observers can refresh.
 */
package app.integrity;

import app.key.Analytics;

import io.reactivex.functions.Action;

public final class ChecksFinishedCallback implements Action {
    public static final ChecksFinishedCallback INSTANCE = new ChecksFinishedCallback();

    @Override
    public final void run() {
        RegulationCheckType.running = false;
        RegulationCheckType.LOG.trace("Regulations checks finished");
        Analytics.getDefault().post(new RegulationsStatusEvent());
    }
}
