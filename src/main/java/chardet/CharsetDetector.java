package chardet;

import charset.CharsetProber;
import probers.EscCharsetProber;

/**
 * The state of one charset detection (DstUtils.detectEncoding drives it): input state 1 is plain
 * ASCII, 2 escape sequences, 3 high bytes; the three probers run in state 3.
 */
public final class CharsetDetector {
    public boolean done;
    public boolean start = true;
    public boolean gotData;
    public int inputState = 1;
    public byte lastChar;
    public EscCharsetProber escCharsetProber;
    public final CharsetProber[] probers = new CharsetProber[3];
    public String detectedCharset;

    /** Back to the start state, ready for new input. */
    public void reset() {
        done = false;
        start = true;
        gotData = false;
        inputState = 1;
        lastChar = 0;
        escCharsetProber = null;
        for (int i = 0; i < probers.length; i++) {
            probers[i] = null;
        }
        detectedCharset = null;
    }
}
