package charset;

/**
 * 对于采用多个字节的字符采用的一个概率器
 */
public abstract class MultiByteProber {
    /**
     * 字符到频率顺序的映射表
     */
    public int[] c;

    /**
     * 已统计的双字节字符数
     */
    public int totalCount;

    /**
     * 频率顺序小于512的字符数
     */
    public int goodCount;

    /**
     * 典型分布比率
     */
    public float typicalRatio;

    /**
     * 创建时重置计数
     */
    public MultiByteProber() {
        reset();
    }

    /**
     * 重置
     */
    public final void reset() {
        totalCount = 0;
        goodCount = 0;
    }

    /**
     * 根据下标获取index
     *
     * @param aBuf   字节buffer
     * @param offset 准备读取的字符的开始位置下标
     * @return 返回该字符在频率表中的下标，未知时返回-1
     */
    public abstract int getOrder(byte[] aBuf, int offset);

    /**
     * 处理发送过来的数据
     *
     * @param aBuf    字节buffer
     * @param offset  buffer起始偏移量
     * @param charLen 字符长度
     */
    public final void handleData(byte[] aBuf, int offset, int charLen) {
        // Only two-byte characters count, and an order of -1 skips the character. c must be
        // assigned before the first call.
        int order = charLen == 2 ? getOrder(aBuf, offset) : -1;
        if (order >= 0) {
            totalCount++;
            // Orders past the end of c still raise totalCount but never goodCount.
            if (order < c.length && 512 > c[order]) {
                goodCount++;
            }
        }
    }

    /**
     * 获取自信心
     *
     * @return 返回这一预测的概率
     */
    public final float getConfidence() {
        // With fewer than five good characters the result is always 0.01.
        if (totalCount > 0 && goodCount > 4) {
            // 避免被0除
            if (totalCount == goodCount) {
                return 0.99f;
            }

            // Example: 8 good of 10 gives 8 / 2 = 4; times a typicalRatio of 0.75 that is 3,
            // capped to 0.99.
            float r = (float) goodCount / (totalCount - goodCount);
            r = r * typicalRatio;
            if (r < 0.99f) {
                return r;
            }
            return 0.99f;
        }
        return 0.01f;
    }

    /**
     * 检测当前探测器是否有足够的数据
     *
     * @return 如果探测器的数据足够大，则返回true
     */
    public final boolean hasEnoughData() {
        return totalCount > 1024;
    }
}
