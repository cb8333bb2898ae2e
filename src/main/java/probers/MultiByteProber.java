package probers;

/** Guesses among multi-byte charsets (UTF-8, Shift_JIS, EUC, Big5, GB18030). */
public final class MultiByteProber extends LibraryProber {
    public MultiByteProber() {
        super(new org.mozilla.universalchardet.prober.MBCSGroupProber());
    }
}
