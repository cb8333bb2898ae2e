package charset;

/**
 * One charset guess run over the input: handleData answers 0 while still detecting, 1 when the
 * input cannot be this charset, and 2 when the charset is found.
 */
public abstract class CharsetProber {
    public static final int DETECTING = 0;
    public static final int NOT_ME = 1;
    public static final int FOUND_IT = 2;

    public abstract int handleData(byte[] buf, int length);

    public abstract float getConfidence();

    public abstract String getCharsetName();
}
