/*
 * Function reference whose calls go through a handle taken from its reflected form.
 * computeReflected returns this, so getHandle throws KotlinReflectionNotSupportedError unless the
 * reflected field holds another object. invoke and call both go through getHandle.
 */
package reflect;

import app.callback.ProvidedCall;
import app.callback.CallProvider;
import app.callback.KProperty;
import app.callback.NamedCall;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import java.util.Objects;

public abstract class FunctionReference extends AbstractFunctionReference implements CallProvider {

    @Override
    public final ProvidedCall.CallHandle getHandle() {
        NamedCall reflected = getReflected();
        // Another object is cast to KProperty and then to CallProvider to get its handle.
        if (reflected != this) {
            return ((CallProvider) (KProperty) reflected).getHandle();
        }
        throw new KotlinReflectionNotSupportedError();
    }

    @Override
    public final NamedCall computeReflected() {
        Objects.requireNonNull(ReflectionHolder.reflectionFactory);
        return this;
    }

    @Override
    public final Object invoke(Object t) {
        return ((FunctionReferenceImpl) this).getHandle().call();
    }

    @Override
    public Object call() {
        // Calls through the handle, which the reflected form provides.
        return getHandle().call();
    }

    public FunctionReference(Class owner, String name, String signature) {
        super(owner, name, signature);
    }
}
