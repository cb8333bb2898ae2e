package nativelib;

import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library jniproxy, which can't be had: its 256-bit hash (GOST R 34.11-2012, 256 bits)
 * behind the JNI methods of Hash256Algorithm. A Robolectric shadow named in robolectric.properties: loading the
 * library is left out, and the hashing is handed on to Bouncy Castle. The progress is kept here, not in the
 * caller's state array; every call answers 0 (success) as the library does.
 */
@Implements(className = "ru.meldator.caltalio.crypto.hash.Hash256Algorithm")
public class LibJniproxy {
    private final GOST3411_2012_256Digest hash = new GOST3411_2012_256Digest();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int init(byte[] state) {
        hash.reset();
        return 0;
    }

    @Implementation
    protected int update(byte[] state, byte[] data, int len) {
        hash.update(data, 0, len);
        return 0;
    }

    @Implementation
    protected int finish(byte[] state, byte[] digest) {
        hash.doFinal(digest, 0);
        return 0;
    }
}
