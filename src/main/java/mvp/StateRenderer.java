package mvp;

/**
 * Shows a view state on a view. DEFAULT calls the view's own render.
 */
public interface StateRenderer extends ViewStateBinder {
    StateRenderer DEFAULT = (view, viewState) -> view.render(viewState);

    void render(ViewContract view, ViewState viewState);

    @Override
    default void bind(ViewContract view, Object viewState) {
        render(view, (ViewState) viewState);
    }
}
