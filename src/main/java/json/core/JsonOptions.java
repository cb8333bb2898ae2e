package json.core;

import java.io.IOException;

/**
 * How JSON text is written: whether null values of maps and beans are left out, and when a key must be quoted.
 */
public class JsonOptions {
    /** Decides whether a key must be written in quotes. */
    public interface KeyQuoting {
        boolean mustQuote(String key);
    }

    /** Every key is quoted (plain JSON). */
    public static final KeyQuoting ALWAYS_QUOTE = key -> true;

    public boolean ignoreNull;
    public KeyQuoting keyQuoting;

    public JsonOptions() {
        this(false, ALWAYS_QUOTE);
    }

    public JsonOptions(boolean ignoreNull, KeyQuoting keyQuoting) {
        this.ignoreNull = ignoreNull;
        this.keyQuoting = keyQuoting;
    }

    /** Writes the string quoted and escaped. */
    public void writeString(Appendable out, String value) throws IOException {
        if (value == null) {
            out.append("null");
            return;
        }
        out.append('"');
        JsonUtils.escape(value, out, this);
        out.append('"');
    }
}
