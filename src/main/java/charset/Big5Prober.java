/*
 * Maps a two-byte character to its frequency-table index; it returns -1 when the lead byte is
 * outside both handled ranges.
 */
package charset;

public final class Big5Prober extends MultiByteProber {

    @Override
    public final int getOrder(byte[] aBuf, int offset) {
        int row;

        // 首字节在 0x81-0x9F 或 0xE0-0xEF 范围内，每行 188 个字符
        if ((aBuf[offset] & 0xFF) >= 0x81 && (aBuf[offset] & 0xFF) <= 0x9F) {
            row = (aBuf[offset] & 0xFF) - 0x81;
        } else if ((aBuf[offset] & 0xFF) >= 0xE0 && (aBuf[offset] & 0xFF) <= 0xEF) {
            row = (aBuf[offset] & 0xFF) - 0xE0 + 31;
        } else {
            return -1;
        }
        // Example: lead 0x82 with trail 0x80 gives row 1, then 188+0x80-0x40 = 252, minus 1 = 251.
        int order = 188 * row + (aBuf[offset + 1] & 0xFF) - 0x40;
        if ((aBuf[offset + 1] & 0xFF) >= 0x80) {
            order--;
        }

        return order;
    }

}
