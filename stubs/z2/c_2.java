/*
 * Stand-in for the CCT transport backend of Google's datatransport library
 * (com.google.android.datatransport.cct.CctTransportBackend, obfuscated as z2.c_2). The real class
 * and its HttpRequest/HttpResponse are package-private in transport-backend-cct 3.0.0, so the
 * project's merged lambda (app.dispatch3.SwitchCallback, kind 0: the HTTP upload) reaches this
 * holder of the same state instead: the JSON encoder and the read timeout.
 */
package z2;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;

import java.net.URL;

import i6.d_2;

public final class c_2 {
    /** The JSON encoder of the request bodies. */
    public final d_2 a;
    /** Read timeout of the upload connection, in milliseconds. */
    public final int g_2;

    public c_2(d_2 encoder, int readTimeout) {
        this.a = encoder;
        this.g_2 = readTimeout;
    }

    /** One upload: the endpoint, the batch of events and the API key (or null). */
    public static final class a_2 {
        public final URL a;
        public final BatchedLogRequest b;
        public final String c;

        public a_2(URL url, BatchedLogRequest requestBody, String apiKey) {
            this.a = url;
            this.b = requestBody;
            this.c = apiKey;
        }
    }

    /** The answer: HTTP code, redirect target (or null) and the server's wait before the next upload. */
    public static final class b_2 {
        public final int a;
        public final URL b;
        public final long c;

        public b_2(int code, URL redirectUrl, long nextRequestMillis) {
            this.a = code;
            this.b = redirectUrl;
            this.c = nextRequestMillis;
        }
    }
}
