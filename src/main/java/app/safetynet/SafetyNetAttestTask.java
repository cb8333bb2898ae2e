/*
 * Runs a SafetyNet attestation synchronously and returns its JWS result wrapped in a
 * SafetyNetResult. call() first requires Google Play services of at least version code 13000000
 * and throws otherwise. It then builds the request from random bytes taken from the CoreAccessor
 * plus a time-stamped text, fetches the key for attest from the core, and blocks on the
 * attestation task. Because Tasks.await blocks, call() must run off the main thread. A failure of
 * the task is rethrown to the caller.
 */
package app.safetynet;

import android.content.Context;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Arrays;
import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SafetyNetAttestTask implements Callable {
    public final CoreAccessor provider;
    public final Context context;

    @Override
    public final Object call() throws Exception {
        CoreAccessor provider = this.provider;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(provider, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        // isGooglePlayServicesAvailable returns 0 (SUCCESS) only when the services are present at
        // or above the given version; any other status aborts the attestation.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 13000000) != 0) {
            CoreAccessor.logger.error("SafetyNet API is not supported!");
            throw new IllegalStateException("SafetyNet API is not supported!");
        }
        SafetyNetClient client = SafetyNet.getClient(context);
        // The text has the form SC-<nanoTime>-T-<currentTimeMillis>, so it changes with each
        // request.
        String nonce = android.support.v4.media.a_2.j("SC-").append(System.nanoTime()).append("-T-").append(System.currentTimeMillis()).toString();
        byte[] requestBytes = new byte[24];
        provider.random.nextBytes(requestBytes);
        byte[] array = nonce.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(array, "this as java.lang.String).getBytes(charset)");
        int length1 = array.length;
        // 24 random bytes followed by the textual nonce
        byte[] result = Arrays.copyOf(requestBytes, length1 + 24);
        // copyOf pads the array with zeros to the full length, and arraycopy then fills it from
        // index 24. For example, a 40-byte text gives 64 bytes: 0–23 random and 24–63 text.
        System.arraycopy(array, 0, result, 24, length1);
        Intrinsics.checkNotNullExpressionValue(result, "result");
        String string = provider.getCore().getData(10);
        Task<SafetyNetApi.AttestationResponse> task2 = client.attest(result, string);
        Intrinsics.checkNotNullExpressionValue(task2, "client.attest(getRequest\u2026tData(SAFETYNET_API_KEY))");
        // Blocks the calling thread until the attestation task completes.
        Tasks.await(task2);
        if (!task2.isSuccessful()) {
            Exception exception = task2.getException();
            // The task's own exception is rethrown. A failed task that has no exception gets a
            // generic IllegalStateException, so a failure never yields a result.
            throw exception != null ? exception : new IllegalStateException("GMS request failed, null exception");
        }
        Object logger = SafetyNetResult.logger;
        Object response = task2.getResult();
        Intrinsics.checkNotNull(response);
        String responseBytes = ((SafetyNetApi.AttestationResponse) response).getJwsResult();
        Intrinsics.checkNotNull(responseBytes);
        return new SafetyNetResult(responseBytes);
    }

    public SafetyNetAttestTask(CoreAccessor provider, Context context) {
        this.provider = provider;
        this.context = context;
    }
}
