/*
 * Reads an optional Parcelable: an int flag of zero means null, and any other value means the
 * creator parses the object that follows.
 */
package app.status;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {


    public static Object readParcelable(Parcel in, Parcelable.Creator creator) {
        int presentFlag = in.readInt();
        return presentFlag != 0 ? creator.createFromParcel(in) : null;
    }
}
