package common;

/**
 * Top-level helpers that ClassSimpleNameFunction refers to by reference.
 */
public final class Closeables {
    private Closeables() {
    }

    /** The simple name of the object's class. */
    public static String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }
}
