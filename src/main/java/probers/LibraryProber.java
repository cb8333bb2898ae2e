/*
 * Each call hands the buffer from offset 0 to the wrapped prober and folds its state into this
 * package's states; confidence and charset name pass straight through.
 */
package probers;

import charset.CharsetProber;

/** A CharsetProber that runs one of juniversalchardet's probers over the whole buffer. */
abstract class LibraryProber extends CharsetProber {
    private final org.mozilla.universalchardet.prober.CharsetProber prober;

    LibraryProber(org.mozilla.universalchardet.prober.CharsetProber prober) {
        this.prober = prober;
    }

    @Override
    public int handleData(byte[] buf, int length) {
        // Every other result reads as DETECTING, so only the two final states pass through
        // unchanged.
        switch (prober.handleData(buf, 0, length)) {
            case FOUND_IT:
                return FOUND_IT;
            case NOT_ME:
                return NOT_ME;
            default:
                return DETECTING;
        }
    }

    @Override
    public float getConfidence() {
        return prober.getConfidence();
    }

    @Override
    public String getCharsetName() {
        return prober.getCharSetName();
    }
}
