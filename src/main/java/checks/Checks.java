package checks;

import java.io.File;

/**
 * Small argument and path helpers shared by the reports and the lock screen.
 */
public final class Checks {
    /**
     * Mode table marker read by AppLockActivity before it reads the intent's modes; it carries no
     * setting of its own.
     */
    public static final int value = 0;

    /** The path of the file name inside directory dir, e.g. ("/data/dst", "node.info"). */
    public static String childFile(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** Throws NullPointerException naming the argument when value is null. */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
