/*
 * Runs the regulation checks one after another on the calling thread. A partial run skips the
 * environment check. Around each check it sets the check's state and posts a status event before
 * and after, so observers see each transition.
 */
package app.integrity;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;

import app.key.Analytics;

import ru.meldator.vipnetandroidclient.main.Utils;

import io.reactivex.functions.Action;

public final class RunChecksTask implements Action, Runnable {
    public final boolean fullCheck;

    public RunChecksTask(final boolean fullCheck) {
        this.fullCheck = fullCheck;
    }

    @Override
    public final void run() {
        ArrayList<RegulationCheckType> checksToRun = new ArrayList<>(Arrays.asList(RegulationCheckType.checks));
        if (!fullCheck) { // Runtime environment check runs only on a full check:
            checksToRun.remove(RegulationCheckType.ENVIRONMENT_CHECK);
        }
        for (final RegulationCheckType checkType : checksToRun) {
            RegulationCheck check = checkType.check;
            Logger logger = RegulationCheck.LOGGER;
            logger.trace("{}: execute", Utils.getClassNameAndHashCode(check));
            check.state = 2;
            Analytics.getDefault().post(new RegulationsStatusEvent());
            // State is 2 while the check runs, then 3 if it passed or 4 if it failed.
            check.state = check.runCheck() ? 3 : 4;
            logger.trace("{}: done", Utils.getClassNameAndHashCode(check));
            Analytics.getDefault().post(new RegulationsStatusEvent());
        }
    }
}
