package settings;

/** A value passed along an Rx chain together with nothing else: the chain maps it to its data. */
public class DataHolder<T> {
    public final T data;

    public DataHolder(T data) {
        this.data = data;
    }
}
