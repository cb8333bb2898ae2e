package observer;

/**
 * The queue SerializedObserver fills while another thread delivers: chunks of four items, the
 * next chunk linked in slot 4 of the previous one. Items are only appended; the reader walks
 * from {@link #a}.
 */
public final class LinkedArrayQueue<T> {
    /** The first chunk. */
    public final Object[] a = new Object[5];

    private Object[] tail = a;

    private int offset;

    /** Appends value after the last item. */
    public void a(T value) {
        if (offset == 4) {
            Object[] next = new Object[5];
            tail[4] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
