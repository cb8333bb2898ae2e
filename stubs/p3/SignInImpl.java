// Stand-in for the Google Play services sign-in client (play-services-base internals). Sign-in
// services are not rebuilt here: the client only owns the handler its callbacks are posted to.
package p3;

import android.os.Handler;
import android.os.Looper;

import i4.SignInService;

public class SignInImpl implements SignInService {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
