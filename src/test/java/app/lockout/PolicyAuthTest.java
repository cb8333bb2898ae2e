/*
 * Checks the PolicyAuth instance from the app's DI against a secret saved as the SHA-256 hash of
 * "Admin-1234". It reads the persisted attempt count and lockout through fresh LockoutTimer and
 * LockoutStore objects on the prefs name "PoliciesAuthPrefs". The first test tries a wrong
 * password, then the right one, then a wrong one again. The second makes eleven wrong tries, sets
 * the remaining time to zero and checks that a new timer is not locked out.
 */
package app.lockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.main.Utils;

/** The policy-admin recovery password: a wrong one counts a failed attempt, the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PolicyAuthTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void recoveryPasswordUnlocksPolicyEditingAndWrongOnesCount() {
        PolicyAuth auth = CaltaLioClientApp.getDi().getPolicyAuth();
        // saveSecret is given the hash and the algorithm name, while verifyRecoveryPassword below
        // is given plain text.
        auth.saveSecret(Utils.getHash64("Admin-1234".getBytes(StandardCharsets.UTF_8), "SHA-256"), "SHA-256");
        assertTrue(auth.hasSecret());

        assertFalse(auth.verifyRecoveryPassword("Admin-9999"));
        // A new LockoutTimer rereads the stored state, so this checks that the failed attempt was
        // persisted and not only held in memory.
        assertEquals(1, new LockoutTimer(ctx, "PoliciesAuthPrefs").attempts);
        // The locked state's value stays false after a wrong password and becomes true after the
        // right one.
        assertFalse(auth.getLockedState().getValue());

        assertTrue(auth.verifyRecoveryPassword("Admin-1234"));
        assertTrue(auth.getLockedState().getValue());
        // A successful check resets the persisted attempt count to 0.
        assertEquals(0, new LockoutTimer(ctx, "PoliciesAuthPrefs").attempts);
        assertFalse(auth.verifyRecoveryPassword("Admin-9999")); // a wrong one after the right one
    }

    @Test
    public void aLockoutThatRanOutEndsAtTheNextStartAlsoAfterAWrongPasswordDuringIt() {
        PolicyAuth auth = CaltaLioClientApp.getDi().getPolicyAuth();
        auth.saveSecret(Utils.getHash64("Admin-1234".getBytes(StandardCharsets.UTF_8), "SHA-256"), "SHA-256");
        for (int i = 0; i < 11; i++) auth.verifyRecoveryPassword("Admin-9999"); // the 11th comes during the lockout
        // Setting zero seconds left stands for an expired lockout without waiting on the clock.
        new LockoutStore(ctx, "PoliciesAuthPrefs").saveRemainingSeconds(0); // the lockout's time has run out

        // The lockout must not outlive its time, even though a wrong password arrived while it was
        // running.
        assertFalse(new LockoutTimer(ctx, "PoliciesAuthPrefs").isLockedOut()); // the app's next start
    }
}
