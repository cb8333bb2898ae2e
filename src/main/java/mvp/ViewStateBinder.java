package mvp;

/**
 * Hands a view state to a view.
 */
public interface ViewStateBinder {
    void bind(ViewContract view, Object viewState);
}
