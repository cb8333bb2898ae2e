package ui.layer;

/**
 * Layout helpers that take part in the layout passes of their ConstraintLayout parent.
 */
public final class LayerLayout {
    private LayerLayout() {
    }

    /** Called before and after the parent lays out its children. */
    public interface UpdateListener {
        void updatePreLayout();

        void updatePostLayout();
    }
}
