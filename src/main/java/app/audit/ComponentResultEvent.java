package app.audit;

import java.util.Arrays;

import app.connection.NativeComponent;
import app.connection.ResultCode;
import events.ComponentEvent;

/** Posted on the EventBus when a native component has finished: its result codes. */
public class ComponentResultEvent extends ComponentEvent {
    public final ResultCode[] results;

    public ComponentResultEvent(NativeComponent component, ResultCode[] results) {
        super(component);
        this.results = results;
    }

    @Override
    public String toString() {
        return "ComponentResultEvent{component=" + component + ", results=" + Arrays.toString(results) + "}";
    }
}
