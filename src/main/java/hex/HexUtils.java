package hex;

public final class HexUtils {

    @Deprecated
    public static String toHex(byte[] ba) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
            // Two digits a byte: the bytes 0x0A and 0xFF give "0aff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
