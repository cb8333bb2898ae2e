/*
 * Decodes a single-byte charset: each byte below 128 becomes the char with the same value, and
 * each higher byte is looked up in a char table.
 */
package text.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public final class CustomCharsetDecoder extends CharsetDecoder {

    public int base;
    public char[] table;

    public CustomCharsetDecoder(Charset charset, char[] what) {
        super(charset, 1, 1);
        table = what;
        base = 128;
    }

    @Override
    public final CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        for (int b = in.remaining(); b > 0; b--) {
            // Room is checked before a byte is consumed, so OVERFLOW leaves the unread byte in the
            // input for the next call.
            if (out.remaining() < 1) return CoderResult.OVERFLOW;
            // Masking makes the byte unsigned. For example, byte 0xC1 becomes 193 and maps to
            // table[193 - 128] = table[65], so the table needs 128 entries to cover every byte
            // from base upward.
            int bite = in.get() & '\377';
            out.append((char) (bite < base ? (char) bite : table[bite - base]));
        }
        return CoderResult.UNDERFLOW;
    }
}
