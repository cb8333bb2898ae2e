package hex;

public final class HexUtils {

    @Deprecated
    public static String toHex(byte[] ba) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
            // Digits are not zero-padded: the bytes 0x0A and 0xFF give "aff".
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }
}
