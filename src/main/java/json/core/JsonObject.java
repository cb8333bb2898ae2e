package json.core;

/** A JSON object that writes itself, ignoring the options. */
public interface JsonObject extends JsonSerializable {
}
