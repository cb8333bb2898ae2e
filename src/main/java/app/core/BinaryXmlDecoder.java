/*
 * Turns a binary XML buffer made of little-endian 32-bit words into indented XML-like text, with
 * tags appended one after another and no line breaks between them. decodeXml reads two header
 * words, jumps to the first start-tag record and then walks start and end tag records in order. It
 * resolves element names and attribute values through readString against the string pool, decodes
 * every word with readInt, and prefixes each tag with indent according to its nesting depth.
 */
package app.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BinaryXmlDecoder {

    public final static Logger LOG = LoggerFactory.getLogger(BinaryXmlDecoder.class);

    public static int TOKEN_START_TAG = 0x00100102;
    public static int TOKEN_END_TAG = 0x00100103;
    public static int TOKEN_END_NAMESPACE = 0x00100101;
    public static String INDENT_SPACES = "                                             ";

    public static String readString(byte[] data, int stringPoolDataStart, int stringIndex) {
        if (stringIndex < 0) {
            return null;
        }

        // The offset table starts at byte 36 with one word per string, and each entry is relative
        // to the start of string data; for example, index 2 reads the word at 36 + 8 = 44.
        int stringOff = readInt(data, 36 + stringIndex * 4);
        stringOff += stringPoolDataStart;
        // The 16-bit little-endian character count comes before the characters; for example, bytes
        // 05 00 give 5 characters.
        int numStr = ((data[stringOff + 1] << 8) & 0xff00) | (data[stringOff] & 0xff);
        stringOff += 2;

        // Characters are stored as UTF-16; only the low byte of each is kept
        byte strBytes[] = new byte[numStr];
        for (int jj = 0; jj < numStr; jj++) {
            strBytes[jj] = data[stringOff + jj * 2];
        }

        String str = new String(strBytes);
        return str;
    }

    public static String decodeXml(byte[] data) {
        StringBuilder xmlTree = new StringBuilder();
        // String data begins after the offset table, whose entry count is the word at 16; for
        // example, a count of 10 gives 36 + 40 = 76.
        int strPool_startOfData = readInt(data, 16) * 4 + 36;
        // If the scan below finds no start tag before the last four bytes, decoding begins from
        // this header offset unchanged.
        int offset = readInt(data, 12);

        // Skip ahead to the first START_TAG
        for (int ii = offset; ii < data.length - 4; ii += 4) {
            if (readInt(data, ii) == TOKEN_START_TAG) {
                offset = ii;
                break;
            }
        }

        // Holds the line number of the most recent start tag, so each end tag prints the range
        // from that line to its own line; -2 only appears if an end tag comes before any start
        // tag.
        int lineNum = -2;
        int indent = 0;
        while (offset < data.length) {
            int xmlTag = readInt(data, offset);
            // Every record is read with the same layout: the line at +8, the namespace index at
            // +16 and the name index at +20.
            int lineNum2 = readInt(data, offset + 8);
            int nsIdx = readInt(data, offset + 16);
            int nameIdx = readInt(data, offset + 20);
            if (xmlTag == TOKEN_START_TAG) {
                int attrLayout = readInt(data, offset + 24);
                int attrCount = readInt(data, offset + 28);
                // A start tag takes 36 bytes plus 20 per attribute; for example, 2 attributes
                // advance the offset by 36 + 40 = 76 bytes.
                offset += 36;
                String elemName = readString(data, strPool_startOfData, nameIdx);

                StringBuffer elemAttrStr = new StringBuffer();
                for (int ii = 0; ii < attrCount; ii++) {
                    int attrNamespaceIdx = readInt(data, offset);
                    int attrNameIdx = readInt(data, offset + 4);
                    int attrValueIdx = readInt(data, offset + 8);
                    int attrValueType = readInt(data, offset + 12);
                    int attrRID = readInt(data, offset + 16);
                    offset += 20;

                    String attrName = readString(data, strPool_startOfData, attrNameIdx);

                    String attrValue;
                    // A value index of -1 means there is no string value, so the raw resource id
                    // is shown in hex; for example, 0x7f020001 prints "resourceID 0x7f020001".
                    if (attrValueIdx != -1) {
                        attrValue = readString(data, strPool_startOfData, attrValueIdx);
                    } else {
                        attrValue = "resourceID 0x" + Integer.toHexString(attrRID);
                    }
                    elemAttrStr.append(" ");
                    elemAttrStr.append(attrName);
                    elemAttrStr.append("=\"");
                    elemAttrStr.append(attrValue);
                    elemAttrStr.append("\"");
                }

                xmlTree.append(indent(indent, "<" + elemName + elemAttrStr + ">"));
                indent++;
                lineNum = lineNum2;
                continue;
            }
            if (xmlTag == TOKEN_END_TAG) {
                indent--;
                // An end tag record takes 24 bytes, and the depth is lowered before printing so
                // the closing tag lines up with its opening tag.
                offset += 24;
                xmlTree.append(indent(indent, "</" + readString(data, strPool_startOfData, nameIdx) + ">  (line " + lineNum + "-" + lineNum2 + ")"));
                continue;
            }
            // An end-namespace record ends decoding quietly, while any other code is logged; in
            // both cases the text built so far is returned.
            if (xmlTag != TOKEN_END_NAMESPACE) {
                LOG.info("  Unrecognized tag code '" + Integer.toHexString(xmlTag) + "' at offset " + offset);
            }
            break;
        }
        return xmlTree.toString();
    }

    public static String indent(int indent, String str) {
        // Adds two spaces per level, capped at the length of INDENT_SPACES, so very deep nesting
        // stops indenting further.
        return INDENT_SPACES.substring(0, Math.min(indent * 2, INDENT_SPACES.length())) + str;
    }

    public static int readInt(byte[] src, int off) {
        // Decodes little-endian, and the masks drop sign extension from negative bytes; for
        // example, bytes 02 01 10 00 give 0x00100102, which is TOKEN_START_TAG.
        return ((src[off + 3] << 24) & 0xff000000) | ((src[off + 2] << 16) & 0x00ff0000) | ((src[off + 1] << 8) & 0x0000ff00) | (src[off] & 0x000000ff);
    }
}
