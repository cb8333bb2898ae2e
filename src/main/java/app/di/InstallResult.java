package app.di;

import android.os.Parcel;
import android.os.Parcelable;

public enum InstallResult implements Parcelable {
    SUCCESS,
    TOO_BIG,
    IS_NULL,
    APPLY_ERROR,
    CANNOT_DELETE_OLD,
    CANNOT_RENAME;

    InstallResult() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }

    public static final Parcelable.Creator<InstallResult> CREATOR = new Parcelable.Creator<InstallResult>() {
        public InstallResult createFromParcel(Parcel in) {
            return InstallResult.valueOf(in.readString());
        }

        public InstallResult[] newArray(int size) {
            return new InstallResult[size];
        }
    };
}
