/*
 * Computes the index as 94 times the lead byte's offset from 0xA1 plus the trail byte's offset
 * from 0xA1; a lead below 0xA1 gives -1.
 */
package charset;

public final class GB2312Prober extends MultiByteProber {
    @Override
    public final int getOrder(byte[] aBuf, int offset) {
        // 由首字节和次字节计算字符在频率表中的下标
        if ((aBuf[offset] & 0xFF) >= 0xa1) {
            return 94 * ((aBuf[offset] & 0xFF) - 0xa1) + (aBuf[offset + 1] & 0xFF) - 0xa1;
        }
        return -1;
    }
}
