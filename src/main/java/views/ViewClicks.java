package views;

/**
 * Describes objects for the logs.
 */
public final class ViewClicks {
    private ViewClicks() {
    }

    /** The object's class and its toString, e.g. "StatusStore{...}", or "null". */
    public static String describe(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getSimpleName() + "{" + value + "}";
    }
}
