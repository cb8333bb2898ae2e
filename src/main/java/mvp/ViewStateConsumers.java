package mvp;

/**
 * The renderer that shows each state through the view's own render.
 */
public final class ViewStateConsumers {
    public static final StateRenderer RENDER = StateRenderer.DEFAULT;

    private ViewStateConsumers() {
    }
}
