/*
 * Builds a minimal binary manifest by hand in a little-endian buffer: a string pool of four UTF-16
 * strings whose count and offsets go into fixed slots, then a start tag with two attributes, an
 * end tag and an end-namespace token, and checks the text decodeXml returns.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** Binary AndroidManifest to text: tags and attributes from the string pool, raw resource ids in hex. */
public class BinaryXmlDecoderTest {
    /**
     * Each pool string is a 16-bit length followed by one 16-bit unit per char, with no
     * terminator.
     */
    private static void utf16(ByteBuffer b, String s) {
        b.putShort((short) s.length());
        for (char c : s.toCharArray()) b.putShort((short) c);
    }

    @Test
    public void manifestTagWithAttributesIsDecoded() {
        String[] pool = {"manifest", "package", "ru.x", "versionCode"};
        ByteBuffer b = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
        // String data starts after a 36-byte header area and one 4-byte offset per string: 4
        // strings give 36 + 16 = 52.
        int dataStart = pool.length * 4 + 36;
        int[] offsets = new int[pool.length];
        b.position(dataStart);
        for (int i = 0; i < pool.length; i++) {
            offsets[i] = b.position() - dataStart;
            utf16(b, pool[i]);
        }
        while (b.position() % 4 != 0) b.put((byte) 0);
        int tagsStart = b.position();
        // Offset 12 takes where the tag data begins and offset 16 the string count.
        b.putInt(12, tagsStart).putInt(16, pool.length);
        for (int i = 0; i < pool.length; i++) b.putInt(36 + i * 4, offsets[i]);

        b.position(tagsStart);
        b.putInt(BinaryXmlDecoder.TOKEN_START_TAG).putInt(0).putInt(1).putInt(-1).putInt(-1).putInt(0)
                .putInt(0x140014).putInt(2).putInt(0);
        // Each attribute is five ints; here pool index 1 names it and index 2 gives its raw value,
        // "ru.x".
        b.putInt(-1).putInt(1).putInt(2).putInt(0x3000008).putInt(0);
        // With -1 as raw value this attribute prints its last int, as "resourceID 0x1d".
        b.putInt(-1).putInt(3).putInt(-1).putInt(0x10000008).putInt(0x1d);
        b.putInt(BinaryXmlDecoder.TOKEN_END_TAG).putInt(0).putInt(4).putInt(-1).putInt(-1).putInt(0);
        b.putInt(BinaryXmlDecoder.TOKEN_END_NAMESPACE);

        assertEquals("<manifest package=\"ru.x\" versionCode=\"resourceID 0x1d\"></manifest>  (line 1-4)",
                BinaryXmlDecoder.decodeXml(b.array()));
    }
}
