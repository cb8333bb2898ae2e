package filecompare;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Reverses the order of a delegate {@link Comparator} of {@link File}s
 * by passing the two files to it in swapped order.
 */
public final class ReverseFileComparator extends AbstractFileComparator implements Serializable {
    public final Comparator<File> delegate;


    /**
     * The delegate is not null-checked; a null makes compare and toString throw
     * NullPointerException.
     */
    public ReverseFileComparator(Comparator<File> delegate) {
        this.delegate = delegate;
    }

    /**
     * Swapping the arguments avoids negating the result, which would overflow for
     * Integer.MIN_VALUE.
     */
    public int compare(final File obj1, final File obj2) {
        return delegate.compare(obj2, obj1);
    }


    public String toString() {
        return super.toString() + "[" + delegate.toString() + "]";
    }

}
