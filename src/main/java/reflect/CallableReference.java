/*
 * Base for named references to a callable member. It stores the bound receiver, owner class, name,
 * signature and a top-level flag. It computes the reflected form that subclasses supply only when
 * first needed and caches it, and getOwnerKClass turns the owner into a Kotlin package or class.
 */
package reflect;

import kotlin.reflect.KDeclarationContainer;
import app.callback.NamedCall;
import java.io.Serializable;
import java.util.Objects;

public abstract class CallableReference implements NamedCall, Serializable {

    /**
     * Receiver used by references that are not bound to an object.
     */
    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

    public final Object boundReceiver;
    /**
     * Transient, so it is not serialized, and getReflected computes it again after
     * deserialization.
     */
    public transient NamedCall reflected;

    /** Default CallableReference */
    public CallableReference() {
        this(NoReceiver.INSTANCE, null, null, null, false);
    }

    /** Bound with name and signature */
    public CallableReference(Object receiver, Class owner, String name, String signature,
                                boolean isTopLevel) {
        this.boundReceiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    /**
     * computeReflected runs only while the cache is null; after that its result is reused.
     */
    public final NamedCall getReflected() {
        NamedCall reflected = this.reflected;
        if (reflected == null) {
            reflected = this.computeReflected();
            this.reflected = reflected;
        }
        return reflected;
    }

    public abstract NamedCall computeReflected();

    public final KDeclarationContainer getOwnerKClass() {
        Class owner = this.owner;
        // With no owner, as after the no-argument constructor, the result is null.
        if (owner == null) {
            return null;
        }
        // Top-level owners map to a Kotlin package; other owners map to a class reference from
        // ReflectionHolder.
        if (isTopLevel) {
            Objects.requireNonNull(ReflectionHolder.reflectionFactory);
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(owner);
        } else {
            return ReflectionHolder.createKotlinClass(owner);
        }
    }

    public final Class owner;

    @Override
    public final String getName() {
        return name;
    }

    public final String name;

    public final String signature;

    public final boolean isTopLevel;
}
