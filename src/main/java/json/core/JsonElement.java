package json.core;

/** An object that gives its own JSON text for the options. */
public interface JsonElement {
    String toJsonString(JsonOptions options);
}
