/*
 * Copies charset name constants from juniversalchardet's Constants so code in this package can
 * refer to them under short names.
 */
package chardet;

import org.mozilla.universalchardet.Constants;

/** Names of the charsets a byte order mark identifies. */
public final class CharsetNames {
    public static final String UTF_8 = Constants.CHARSET_UTF_8;
    public static final String UTF_16BE = Constants.CHARSET_UTF_16BE;
    public static final String UTF_16LE = Constants.CHARSET_UTF_16LE;
    public static final String UTF_32BE = Constants.CHARSET_UTF_32BE;
    public static final String UTF_32LE = Constants.CHARSET_UTF_32LE;
    /**
     * The two UCS-4 names cover the byte orders 2143 and 3412, besides the plain big- and
     * little-endian UTF-32.
     */
    public static final String UCS4_2143 = Constants.CHARSET_X_ISO_10646_UCS_4_2143;
    public static final String UCS4_3412 = Constants.CHARSET_X_ISO_10646_UCS_4_3412;

    private CharsetNames() {
    }
}
