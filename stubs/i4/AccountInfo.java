// Stand-in for a Google Play services sign-in internal parcel (play-services-base internals,
// obfuscated there): the sign-in service's AccountInfo, carried as an opaque parcel.
package i4;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    public final byte[] payload;

    public AccountInfo(byte[] payload) {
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

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in.createByteArray());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
