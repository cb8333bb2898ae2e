/*
 * Pairs a numeric result code with an optional message and sends them over a Parcel as two
 * strings. The code is written as its name from ResultCodes and parsed back on read. An
 * unrecognised name becomes code 2, so a peer with a different code set still yields a usable
 * status. toString prints the code name alone, or the name and message when the message is
 * non-empty.
 */
package app.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.network.ResultCodes;

public final class ResultStatus implements Parcelable {

    public int code;
    public String message;

    public ResultStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is the empty string, so toString prints only the code name.
     */
    public static ResultStatus withCode(int code) {
        return new ResultStatus(code, "");
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(message)) {
            return ResultCodes.getResultCodeName(code);
        } else {
            return ResultCodes.getResultCodeName(code) + ": " + message;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ResultCodes.getResultCodeName(code));
        out.writeString(message);
    }

    /**
     * Code 2 and an empty message are set first, then overwritten by the parsed code name and the
     * message read from the parcel.
     */
    public ResultStatus(Parcel in) {
        code = 2;
        message = "";

        String code = in.readString();

        try {
            this.code = ResultCodes.parseResultCode(code);
        } catch (IllegalArgumentException e) {
            this.code = 2;
        }

        message = in.readString();
    }

    public static final Parcelable.Creator<ResultStatus> CREATOR = new Parcelable.Creator() {
        @Override
        public ResultStatus createFromParcel(Parcel in) {
            return new ResultStatus(in);
        }

        @Override
        public ResultStatus[] newArray(int size) {
            return new ResultStatus[size];
        }
    };

}
