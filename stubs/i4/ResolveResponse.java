// Stand-in for a Google Play services sign-in internal parcel (play-services-base internals,
// obfuscated there): the sign-in service's ResolveResponse, carried as an opaque parcel.
package i4;

import android.os.Parcel;
import android.os.Parcelable;

public class ResolveResponse implements Parcelable {
    public final byte[] payload;

    public ResolveResponse(byte[] payload) {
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

    public static final Parcelable.Creator<ResolveResponse> CREATOR = new Parcelable.Creator<ResolveResponse>() {
        @Override
        public ResolveResponse createFromParcel(Parcel in) {
            return new ResolveResponse(in.createByteArray());
        }

        @Override
        public ResolveResponse[] newArray(int size) {
            return new ResolveResponse[size];
        }
    };
}
