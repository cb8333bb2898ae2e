package q5;

/**
 * Binary search over the first size slots of an ascending int array.
 */
public final class SortedArrays {
    private SortedArrays() {
    }

    /**
     * @return the index of value, or ~insertionPoint when it is absent.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
