/*
 * Base for the file comparators; its toString supplies the simple class name that subclasses
 * extend.
 */
package filecompare;

import java.io.File;
import java.util.Comparator;

public abstract class AbstractFileComparator implements Comparator<File> {
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
