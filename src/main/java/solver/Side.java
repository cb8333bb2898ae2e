package solver;

/**
 * Which side of an outline keeps its rounded corners, from a shape code.
 */
public final class Side {
    /** Only the left side is rounded. */
    public static final int LEFT = 0;
    /** Only the right side is rounded. */
    public static final int RIGHT = 1;
    /** Both sides are rounded. */
    public static final int BOTH = 2;

    private Side() {
    }

    /** Shape code 0 rounds the left side only, 1 the right side only, any other code both. */
    public static int fromCode(int code) {
        switch (code) {
            case 0: return LEFT;
            case 1: return RIGHT;
            default: return BOTH;
        }
    }
}
