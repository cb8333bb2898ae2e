/*
 * Checks the outcome codes of the shared PolicyConfig.updater.applyConfig: 2 and 3 for two
 * malformed texts, 1 when a correctly signed config is applied and 4 when its signed part is
 * altered. The scope's POLICY key must be stored in PoliciesDatabase before the signed text is
 * applied. The updater keeps the last applied config, which later assertions read back.
 */
package app.apk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import access.control.KeyType;
import access.control.PublicKeyInfo;
import com.meldator.policies.storage.PoliciesDatabase;

/** A new policy.yml is taken only when it parses, has a Version and is signed by the scope's POLICY key. */
@RunWith(RobolectricTestRunner.class)
public class PolicyConfigTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Room refuses the main thread, as the app's callers (coroutines) do not use it either. */
    private static <T> T offMain(Callable<T> body) throws Exception {
        // A new single-thread executor per call runs the body off the test thread; get() waits for
        // it and wraps any exception the body throws in an ExecutionException.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(body).get();
        } finally {
            ex.shutdown();
        }
    }

    @Test
    public void unparseableOrVersionlessTextIsRejected() {
        assertEquals(2, PolicyConfig.updater.applyConfig(ctx, "- just\n- a list\n"));
        // A mapping with a quoted Version and no signature lines gets 3; these two calls run on
        // the test thread, unlike the signed ones below.
        assertEquals(3, PolicyConfig.updater.applyConfig(ctx, "Version: \"7\"\nOther: 1\n"));
    }

    @Test
    public void signedConfigIsAppliedAndTamperedOneIsNot() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // Stored as Base64 of the public key's encoded form, with scope "corp" and SHA256withRSA
        // to match the body's scope and the signing algorithm used below.
        PublicKeyInfo key = new PublicKeyInfo(0, KeyType.POLICY,
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), "corp", "RSA", "SHA256withRSA");
        offMain(() -> {
            PoliciesDatabase.getInstance(ctx).getPublicKeyInfoDao().addKeys(key);
            return null;
        });

        // The signature covers exactly these UTF-8 bytes, up to and including the "..."
        // document-end line.
        String body = "Version: 5\nConfiguration:\n  id: cfg-1\n  scope: corp\n...\n";
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(pair.getPrivate());
        s.update(body.getBytes(StandardCharsets.UTF_8));
        String sig = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        // The Base64 signature follows the body as two '#' comment lines, its first 40 characters
        // then the rest, and the updater accepts it split this way.
        String signed = body + "# " + sig.substring(0, 40) + "\n# " + sig.substring(40) + "\n";

        assertEquals(1, (int) offMain(() -> PolicyConfig.updater.applyConfig(ctx, signed)));
        assertEquals("cfg-1", PolicyConfig.updater.getConfigurationInfo().getConfigId());
        assertEquals(5, PolicyConfig.updater.getConfig().getVersion());

        String tampered = signed.replace("Version: 5", "Version: 6");
        // Only the Version line changed, so the old signature no longer matches; the code is 4 and
        // version 5 stays applied.
        assertEquals(4, (int) offMain(() -> PolicyConfig.updater.applyConfig(ctx, tampered)));
        assertEquals(5, PolicyConfig.updater.getConfig().getVersion());
    }
}
