/*
 * Holds a user id, name and group id list as a Parcelable. The defaults -1, UNKNOWN_USER and no
 * groups stand for an unknown user. The parcel layout is the id, name, group count and then each
 * group id, and the stub writes the same layout by hand. toString prints ids as eight-digit
 * uppercase hex, so group 255 appears as 000000FF.
 */
package app.status;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class UserInfo implements Parcelable {

    public long userId = -1L;
    public String userName = "UNKNOWN_USER";
    public long[] groupIds = new long[0];

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(" ");
        for (long groupId : groupIds) {
            sb.append(String.format(Locale.US,"%08X ", groupId));
        }
        return String.format("UserInfo{ %08X, %s, [%s] }", userId, userName, sb.toString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(userId);
        out.writeString(userName);
        out.writeInt(groupIds.length);
        for (long id : groupIds) {
            out.writeLong(id);
        }
    }

    public UserInfo() {}

    /**
     * The group count is read first and sizes the array, so the count written must equal the
     * number of longs that follow.
     */
    public UserInfo(Parcel in) {
        groupIds = new long[0];
        userId = in.readLong();
        userName = in.readString();
        int groupIdsLen = in.readInt();;
        groupIds = new long[groupIdsLen];
        for (int i = 0; i < groupIdsLen; i++) {
            groupIds[i] = in.readLong();
        }
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
