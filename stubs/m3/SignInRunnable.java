// Stand-in for the Google Play services sign-in callback runnable (play-services-base internals):
// delivers a sign-in resolution on the client's handler. Without the sign-in service there is
// nothing to resolve, so it only keeps the response.
package m3;

import i4.ResolveResponse;
import p3.SignInImpl;

public class SignInRunnable implements Runnable {
    public final SignInImpl client;
    public final ResolveResponse response;
    public final int kind;

    public SignInRunnable(SignInImpl client, ResolveResponse response, int kind) {
        this.client = client;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
