package app.safetynet;

import android.content.Context;

import e4.g;

import g4.f_2;

import j5.e_2;

import java.util.Arrays;
import java.util.concurrent.Callable;

import k4.a0;
import k4.j_2;
import k4.l_2;

import n3.d_2;

import o3.h_2;

import p3.y_2;

import r3.c0;
import r3.d0_2;

import ka.a_2;

/**
 * Runs one attestation request and returns its response wrapped in a SafetyNetResult. It throws
 * when the availability check fails, and it also throws when the request ends unsuccessfully.
 */
public final class SafetyNetAttestTask implements Callable {
    public final CoreAccessor provider;
    public final Context context;

    @Override
    public final Object call() throws Exception {
        CoreAccessor provider = this.provider;
        Context context = this.context;
        e_2.i(provider, "this$0");
        e_2.i(context, "$context");
        Object object = d_2.b;
        // Any nonzero result from this check counts as unsupported, and the request is never
        // built.
        if (d_2.c.b(context, 13000000) != 0) {
            CoreAccessor.logger.error("SafetyNet API is not supported!");
            throw new IllegalStateException("SafetyNet API is not supported!");
        }
        o3.c_2 client = new f_2(context);
        // The nonce has the form "SC-<nanoTime>-T-<currentTimeMillis>", so two calls in the same
        // millisecond still differ.
        String nonce = android.support.v4.media.a_2.j("SC-").append(System.nanoTime()).append("-T-").append(System.currentTimeMillis()).toString();
        byte[] requestBytes = new byte[24];
        provider.random.nextBytes(requestBytes);
        byte[] array = nonce.getBytes(a_2.b);
        e_2.h(array, "this as java.lang.String).getBytes(charset)");
        // For example, a 12-byte encoded nonce gives a 36-byte request: bytes 0–23 are random and
        // bytes 24–35 are the nonce.
        int length1 = array.length;
        // 24 random bytes followed by the textual nonce
        byte[] result = Arrays.copyOf(requestBytes, length1 + 24);
        System.arraycopy(array, 0, result, 24, length1);
        e_2.h(result, "result");
        String string = provider.getCore().getData(10);
        y_2 apiManager = client.h;
        g task = new g(apiManager, result, string);
        apiManager.b(task);
        g4.d_2 responseDto = new g4.d_2();
        d0_2 responseWrapper = new d0_2(responseDto);
        j_2 completionSource = new j_2<>();
        task.a(new c0(task, completionSource, responseWrapper));
        a0 task2 = completionSource.a;
        e_2.h(task2, "client.attest(getRequest\u2026tData(SAFETYNET_API_KEY))");
        l_2.a(task2);
        // When m() is false, the task's exception is rethrown, and a null exception becomes an
        // IllegalStateException.
        if (!task2.m()) {
            Exception exception = task2.h();
            throw exception != null ? exception : new IllegalStateException("GMS request failed, null exception");
        }
        Object logger = SafetyNetResult.logger;
        Object response = task2.i();
        e_2.f(response);
        String responseBytes = ((g4.e_2) (h_2) ((g4.d_2) response).h).b();
        e_2.f(responseBytes);
        return new SafetyNetResult(responseBytes);
    }

    public SafetyNetAttestTask(CoreAccessor provider, Context context) {
        this.provider = provider;
        this.context = context;
    }
}
