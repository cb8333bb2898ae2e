package mvp;

/**
 * A screen as its presenter sees it: the streams it offers (declared by each sub-interface) and
 * render, which shows a state of type S.
 */
public interface ViewContract<S> {
    void render(ViewState viewState);
}
