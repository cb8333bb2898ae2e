/*
 * Holds one byte array as a Parcelable, written as an int length followed by the array. It starts
 * as an empty array, so writing an unfilled instance sends length 0.
 */
package app.status;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataBlob implements Parcelable {

    public byte[] data = new byte[0];

    public static final Parcelable.Creator<DataBlob> CREATOR = new Parcelable.Creator() {
        @Override
        public DataBlob createFromParcel(Parcel in) {
            return new DataBlob(in);
        }

        @Override
        public DataBlob[] newArray(int size) {
            return new DataBlob[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(data.length);
        out.writeByteArray(data);
    }

    public DataBlob(Parcel in) {
        data = new byte[in.readInt()];
        in.readByteArray(data);
    }

    public DataBlob() {
    }
}
