package json.core;

/** An object that gives its own JSON text. */
public interface JsonText {
    String toJson();
}
