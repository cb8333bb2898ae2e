package mvp;

/**
 * The renderer that shows each state through the view's own render.
 */
public final class StateHandlers {
    public static final StateRenderer DEFAULT = StateRenderer.DEFAULT;

    private StateHandlers() {
    }
}
