/*
 * Waits for a component result event accepted by an ActionDispatcher for the given component with
 * argument 5, and maps it through SwitchHandlerOne.INSTANCE_6 into a ResultCode array.
 */
package async2;

import app.audit.ComponentResultEvent;
import app.connection.NativeComponent;
import app.connection.ResultCode;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.SwitchHandlerOne;

public final class NodeListAwait extends AwaitResult<ComponentResultEvent, ResultCode[]> {
    
    public NodeListAwait(NativeComponent component) {
        super(new ActionDispatcher(component, 5), SwitchHandlerOne.INSTANCE_6);
    }
    
    @SuppressWarnings("unused")
    public static final int ZERO = 0;
}
