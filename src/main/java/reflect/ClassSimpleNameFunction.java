/*
 * Property reference bound to one object, whose value is that object's simple class name as
 * returned by Closeables.getClassSimpleName. Flag 1 makes the owner top-level. Because
 * computeReflected returns the reference itself, toString uses the fallback text.
 */
package reflect;

import app.callback.NamedCall;
import common.Closeables;
import kotlin.jvm.functions.Function0;
import java.util.Objects;

public class ClassSimpleNameFunction extends PropertyReference implements Function0 {

    public ClassSimpleNameFunction(Object boundReceiver) {
        super(boundReceiver, Closeables.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object invoke() {
        return Closeables.getClassSimpleName(this.boundReceiver);
    }

    @Override
    public final Object call() {
        // The property's value, read from the bound receiver.
        return invoke();
    }

    @Override
    public final NamedCall computeReflected() {
        Objects.requireNonNull(ReflectionHolder.reflectionFactory);
        return this;
    }
}
