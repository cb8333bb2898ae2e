package json.core;

import java.io.IOException;

/** An object that writes itself as JSON. */
public interface JsonSerializable {
    void writeJson(Appendable out) throws IOException;

    void writeJsonWithOptions(Appendable out, JsonOptions options) throws IOException;
}
