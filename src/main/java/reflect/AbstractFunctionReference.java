/*
 * Reference base with no bound receiver and flags 0, so its owner counts as a class.
 */
package reflect;

public abstract class AbstractFunctionReference extends PropertyReference {
    public AbstractFunctionReference(Class owner, String name, String signature) {
        super(NoReceiver.INSTANCE, owner, name, signature, 0);
    }
}
