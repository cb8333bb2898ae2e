// Stand-in for a Google Play services sign-in internal parcel (play-services-base internals,
// obfuscated there): the sign-in service's SignInResponse, carried as an opaque parcel.
package i4;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInResponse implements Parcelable {
    public final byte[] payload;

    public SignInResponse(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(payload);
    }

    public static final Parcelable.Creator<SignInResponse> CREATOR = new Parcelable.Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            return new SignInResponse(in.createByteArray());
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };
}
