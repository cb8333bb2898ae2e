package text;

/**
 * Formats log text for a TextView.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** The lines as shown: line breaks normalised to \n and no trailing blank line. */
    public static CharSequence format(String lines) {
        if (lines == null) {
            return "";
        }
        String text = lines.replace("\r\n", "\n").replace('\r', '\n');
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return text.substring(0, end);
    }
}
