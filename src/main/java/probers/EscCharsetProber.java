package probers;

/** Guesses the escape-sequence charsets (ISO-2022, HZ); detectedCharset is set once one is found. */
public final class EscCharsetProber extends LibraryProber {
    public String detectedCharset;

    public EscCharsetProber() {
        super(new org.mozilla.universalchardet.prober.EscCharsetProber());
    }

    @Override
    public int handleData(byte[] buf, int length) {
        int state = super.handleData(buf, length);
        if (state == FOUND_IT) {
            detectedCharset = getCharsetName();
        }
        return state;
    }
}
