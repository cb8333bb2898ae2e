/*
 * Holds one shared name resolver, chosen when the class loads, and builds class references.
 */
package reflect;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.ClassReference;
import java.util.Objects;

public final class ReflectionHolder {

    public static final LambdaNameResolver reflectionFactory;

    public static final KClass[] EMPTY_K_CLASS_ARR = new KClass[0];

    static {
        // The named class is loaded, instantiated and cast. A missing class or any of the four
        // caught failures leaves factory null, and the fallback below then creates a plain
        // LambdaNameResolver, so the field is not null after a normal class load.
        LambdaNameResolver factory = null;
        try {
            Class<?> clazz = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            factory = (LambdaNameResolver) clazz.newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        reflectionFactory = factory != null ? factory : new LambdaNameResolver();
    }

    public static KClass createKotlinClass(Class javaClass) {
        Objects.requireNonNull(reflectionFactory);
        // Each call returns a new ClassReference for the given class.
        return new ClassReference(javaClass);
    }
}
