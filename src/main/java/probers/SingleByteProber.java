package probers;

/** Guesses among single-byte charsets (Cyrillic, Greek, Hebrew, ...). */
public final class SingleByteProber extends LibraryProber {
    public SingleByteProber() {
        super(new org.mozilla.universalchardet.prober.SBCSGroupProber());
    }
}
