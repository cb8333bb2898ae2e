/*
 * Orders files by File.getName alone, ignoring parent directories, with case handling set by an
 * IOCase. Shared instances cover case-sensitive, case-insensitive, system-dependent and reversed
 * case-sensitive order.
 */
package filecompare;

import org.apache.commons.io.IOCase;

import java.io.File;
import java.io.Serializable;

public final class NameFileComparator extends AbstractFileComparator implements Serializable {
    public static final NameFileComparator SENSITIVE = new NameFileComparator();
    public static final ReverseFileComparator REVERSE;
    public static final NameFileComparator INSENSITIVE;
    public static final NameFileComparator SYSTEM;
    public final IOCase caseSensitivity;

    static {
        // SENSITIVE is assigned in its declaration, which runs before this block, so REVERSE wraps
        // a non-null comparator.
        REVERSE = new ReverseFileComparator(SENSITIVE);
        INSENSITIVE = new NameFileComparator(IOCase.INSENSITIVE);
        SYSTEM = new NameFileComparator(IOCase.SYSTEM);
    }

    public NameFileComparator() {
        this.caseSensitivity = IOCase.SENSITIVE;
    }

    public NameFileComparator(IOCase caseSensitivity) {
        // The fallback means compare never meets a null caseSensitivity.
        this.caseSensitivity = caseSensitivity == null ? IOCase.SENSITIVE : caseSensitivity;
    }

    public int compare(File file1, File file2) {
        IOCase caseSensitivity = this.caseSensitivity;
        String name1 = file1.getName();
        String name2 = file2.getName();
        if (name1 == null || name2 == null) {
            throw new NullPointerException("The strings must not be null");
        }
        // Example: "a.txt" against "B.txt" gives 31 when case-sensitive ('a' 97 minus 'B' 66), but
        // a negative value when insensitive, because 'a' sorts before 'b'.
        return caseSensitivity.isCaseSensitive() ? name1.compareTo(name2) : name1.compareToIgnoreCase(name2);
    }

    public String toString() {
        return super.toString() + "[" + "caseSensitivity" + "=" + this.caseSensitivity + "]";
    }
}
