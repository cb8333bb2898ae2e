package app.oblanex;

/**
 * Supplies the result its owner computes when asked (the merged pack index, the registered pack list).
 */
public interface ResultCallback {
    Object provide();
}
