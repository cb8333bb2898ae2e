/*
 * Concrete function reference built from owner, name and signature, with no bound receiver.
 */
package reflect;

public final class FunctionReferenceImpl extends FunctionReference {

    public FunctionReferenceImpl(Class owner, String name, String signature) {
        super(owner, name, signature);
    }
}
