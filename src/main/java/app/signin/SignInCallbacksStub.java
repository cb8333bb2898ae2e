/*
 * Receives binder calls under the sign-in callbacks interface descriptor and dispatches them by
 * transaction code. The constructor registers the object as its own local interface, and
 * onTransact checks the caller's interface token before reading each call's arguments from the
 * parcel. For code 8, onTransact hands the response to the sign-in implementation's handler. The
 * object must also be a SignInService, and a SignInImpl for code 8, because onTransact casts
 * itself to those types.
 */
package app.signin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import i4.AccountInfo;
import i4.ResolveResponse;
import i4.SignInResponse;
import i4.SignInService;

import m3.SignInRunnable;

import n3.ParcelableData;

import p3.SignInImpl;

public class SignInCallbacksStub extends Binder implements IInterface {

    public SignInCallbacksStub() {
        // attachInterface makes queryLocalInterface with this descriptor return this object to
        // callers in the same process.
        this.attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are handled by Binder itself first
        if (code > 0xffffff) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the parcel's token differs from the
            // descriptor, so a mismatched call never reaches the switch.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        SignInService instance = (SignInService) this;
        boolean ret = true;

        switch (code) {
            case 3: {
                // Arguments are read in the order the caller wrote them; reading them in another
                // order would misparse the parcel.
                ParcelableData data1 = (ParcelableData) app.status.ParcelUtils.readParcelable(data, ParcelableData.CREATOR);
                AccountInfo info = (AccountInfo) app.status.ParcelUtils.readParcelable(data, AccountInfo.CREATOR);
                break;
            }
            case 4: {
                Status status = (Status) app.status.ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = (Status) app.status.ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = (Status) app.status.ParcelUtils.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) app.status.ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                // The response is posted to the handler, so SignInRunnable, built with argument 1,
                // runs on the handler's thread rather than on the binder thread that delivered the
                // call.
                ResolveResponse response = (ResolveResponse) app.status.ParcelUtils.readParcelable(data, ResolveResponse.CREATOR);
                ((SignInImpl) instance).handler.post(new SignInRunnable((SignInImpl) instance, response, 1));
                break;
            }
            case 9: {
                SignInResponse response = (SignInResponse) app.status.ParcelUtils.readParcelable(data, SignInResponse.CREATOR);
                break;
            }
            default: {
                // Unknown codes return false without writing a reply, so the caller sees the
                // transaction as unhandled.
                return false;
            }
        }
        // Every handled code writes a no-exception header so a waiting caller can read the reply.
        reply.writeNoException();
        return ret;
    }
}
