/*
 * Exception for asset-pack download failures, built either from a nonzero error code with a
 * formatted message or from a wrapped cause.
 */
package app.oblanex;

import errors.CoreException;
import model.ErrorCodeNames;

public final class AssetPackException extends CoreException {
    public AssetPackException(final int errorCode) {
        // The message is built before the zero check because super must run first; a zero code
        // still ends in IllegalArgumentException instead of this exception.
        super(buildMessage(errorCode));
        if (errorCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    public AssetPackException(final Throwable cause) {
        super(cause);
    }

    private static String buildMessage(final int errorCode) {
        String str = "";
        final Integer errorCodeInt = errorCode;
        // Only codes with an entry in messages get a text and reference anchor; unknown codes get
        // an empty detail after the code number.
        if (ErrorCodeNames.messages.containsKey(errorCodeInt)) {
            String str1 = (String) ErrorCodeNames.messages.get(errorCodeInt);
            String str2 = (String) ErrorCodeNames.anchors.get(errorCodeInt);
            str = new StringBuilder(113 + String.valueOf(str1).length() + String.valueOf(str2)
                    .length())
                    .append(str1)
                    .append(" (https://developer.android.com/reference/com/google/android/play/core/oblanex/model/AssetPackErrorCode.html#")
                    .append(str2)
                    .append(")").toString();
        }
        return String.format("Asset Pack Download Error(%d): %s", errorCode, str);
    }
}
