/*
 * All detection is delegated to the wrapped library prober through LibraryProber.
 */
package probers;

/** Guesses among windows-1252. */
public final class Latin1Prober extends LibraryProber {
    public Latin1Prober() {
        super(new org.mozilla.universalchardet.prober.Latin1Prober());
    }
}
