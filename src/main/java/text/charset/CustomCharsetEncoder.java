/*
 * Encodes chars to single bytes, the reverse of the matching decoder. Chars found in the table
 * become base plus their index, other chars below 128 pass through unchanged, and any other char
 * is reported as unmappable.
 */
package text.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public final class CustomCharsetEncoder extends CharsetEncoder {

    public final char[] table;
    public int base = 128;

    public CustomCharsetEncoder(Charset charset, char[] what) {
        super(charset, 1, 1);
        table = what;
    }

    @Override
    public final CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        for (int c = in.remaining(); c > 0; c--) {
            if (out.remaining() < 1) return CoderResult.OVERFLOW;
            char ch = in.get();
            byte bite = (byte) ch;
            boolean found = ch < 128;
            // The table is searched for every char, so a char below 128 that also appears in the
            // table is written as its table byte; for example, index 5 gives byte 133.
            for (int i = 0; i < table.length; i++)
                if (ch == table[i]) {
                    bite = (byte) (base + i);
                    found = true;
                    break;
                }
            if (!found) {
                // Steps back one char so the unmappable char stays unread, which is what an error
                // result of length 1 expects.
                in.position(in.position() - 1);
                return CoderResult.unmappableForLength(1);
            }
            out.put(bite);
        }
        return CoderResult.UNDERFLOW;
    }
}
