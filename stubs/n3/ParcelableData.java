// Stand-in for a Google Play services sign-in internal parcel (play-services-base internals,
// obfuscated there): a sign-in data parcel, carried as an opaque parcel.
package n3;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableData implements Parcelable {
    public final byte[] payload;

    public ParcelableData(byte[] payload) {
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

    public static final Parcelable.Creator<ParcelableData> CREATOR = new Parcelable.Creator<ParcelableData>() {
        @Override
        public ParcelableData createFromParcel(Parcel in) {
            return new ParcelableData(in.createByteArray());
        }

        @Override
        public ParcelableData[] newArray(int size) {
            return new ParcelableData[size];
        }
    };
}
