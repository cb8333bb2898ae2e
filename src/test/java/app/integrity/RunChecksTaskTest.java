package app.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.key.Analytics;

/** The regulation self-checks: a short run skips the environment check and reports each step. */
@RunWith(RobolectricTestRunner.class)
public class RunChecksTaskTest {
    private int events;

    /** Called by the event bus (greenrobot EventBus 2 finds subscribers by the name onEvent). */
    public void onEvent(RegulationsStatusEvent event) {
        events++;
    }

    @Test
    public void shortRunSkipsTheEnvironmentCheckAndPostsTwoEventsPerCheck() {
        Analytics.getDefault().register(this);
        try {
            new RunChecksTask(false).run();
        } finally {
            Analytics.getDefault().unregister(this);
        }
        assertEquals(1, RegulationCheckType.ENVIRONMENT_CHECK.check.state);
        assertNotEquals(1, RegulationCheckType.INTEGRITY_CHECK.check.state);
        assertNotEquals(2, RegulationCheckType.INTEGRITY_CHECK.check.state);
        assertNotEquals(1, RegulationCheckType.CRYPT_RNG_CHECK.check.state);
        assertNotEquals(2, RegulationCheckType.CRYPT_RNG_CHECK.check.state);
        assertEquals(4, events);
    }
}
