package vpn.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address and name for the region begin, and same for the region end.
 * Class instances are referenced by host records.
 */
public final class AddressPair implements Parcelable {
    public final String fromAddress;
    public final String toAddress;
    public final String fromName;
    public final String toName;

    public AddressPair(String fromAddress, String toAddress, String fromName, String toName) {
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.fromName = fromName;
        this.toName = toName;
    }

    /**
     * List region endpoints if they are different, otherwise list a single endpoint.
     *
     * @return region label
     */
    public String addressRange() {
        if (fromAddress.equals(toAddress)) {
            return fromAddress;
        }
        return String.format("%s - %s", fromAddress, toAddress);
    }

    /**
     * List region endpoints if they are different, otherwise list a single endpoint.
     *
     * @return region label
     */
    public String nameRange() {
        // Same rule as addressRange. A null fromName throws NullPointerException.
        if (fromName.equals(toName)) {
            return fromName;
        }
        return String.format("%s - %s", fromName, toName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Unlike the range methods, this always prints both endpoints, even when they are equal.
        return String.format("%s - %s %s - %s", fromAddress, toAddress, fromName, toName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromAddress);
        dest.writeString(toAddress);
        dest.writeString(fromName);
        dest.writeString(toName);
    }

    /**
     * Field order must match writeToParcel: both addresses, then both names.
     */
    public AddressPair(Parcel in) {
        fromAddress = in.readString();
        toAddress = in.readString();
        fromName = in.readString();
        toName = in.readString();
    }

    public static final Creator<AddressPair> CREATOR = new Creator<AddressPair>() {
        @Override
        public AddressPair createFromParcel(Parcel in) {
            return new AddressPair(in);
        }

        @Override
        public AddressPair[] newArray(int size) {
            return new AddressPair[size];
        }
    };
}
