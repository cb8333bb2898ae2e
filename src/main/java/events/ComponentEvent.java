package events;

import app.connection.NativeComponent;

/** An EventBus event about one native core component. */
public class ComponentEvent {
    public final NativeComponent component;

    public ComponentEvent(NativeComponent component) {
        this.component = component;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{component=" + component + "}";
    }
}
