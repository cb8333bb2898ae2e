/*
 * Checks at run time that an object is a Kotlin function of a given arity, and otherwise throws a
 * ClassCastException worded like a failed cast. checkFunctionArity gets the arity from
 * getFunctionArity and throws through throwClassCast. That method trims this class's frames from
 * the exception with sanitizeStackTrace, so the trace starts in the caller.
 */
package reflect;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;
import kotlin.Function;
import kotlin.jvm.internal.FunctionBase;

public final class FunctionTypeCasts {

    /**
     * Checks that a non-null instance is a function of the required arity; null passes through.
     */
    public static Object checkFunctionArity(Object instance, int requiredArity) {
        // Computed even for null, where getFunctionArity returns -1; the null test below lets null
        // pass anyway.
        final int actualArity = getFunctionArity(instance);
        // A non-null object passes only if it is a Function of exactly that arity. A
        // Function2 checked against 1 throws "... cannot be cast to
        // kotlin.jvm.functions.Function1".
        if (instance != null && (!(instance instanceof Function) || actualArity != requiredArity)) {
            throwClassCast(instance, "kotlin.jvm.functions.Function" + requiredArity);
        }
        return instance;
    }

    private static int getFunctionArity(Object instance) {
        // The order of the checks matters. FunctionBase's own getArity wins over any FunctionN it
        // also implements, and among the interfaces the lowest match is returned, so an object
        // implementing both Function1 and Function2 reports 1.
        if (instance instanceof Function) {
            if (instance instanceof FunctionBase) {
                return ((FunctionBase) instance).getArity();
            }
            if (instance instanceof Function0) {
                return 0;
            }
            if (instance instanceof Function1) {
                return 1;
            }
            if (instance instanceof Function2) {
                return 2;
            }
            if (instance instanceof Function3) {
                return 3;
            }
            if (instance instanceof Function4) {
                return 4;
            }
            if (instance instanceof Function5) {
                return 5;
            }
            if (instance instanceof Function6) {
                return 6;
            }
            if (instance instanceof Function7) {
                return 7;
            }
            if (instance instanceof Function8) {
                return 8;
            }
            if (instance instanceof Function9) {
                return 9;
            }
            if (instance instanceof Function10) {
                return 10;
            }
            if (instance instanceof Function11) {
                return 11;
            }
            if (instance instanceof Function12) {
                return 12;
            }
            if (instance instanceof Function13) {
                return 13;
            }
            if (instance instanceof Function14) {
                return 14;
            }
            if (instance instanceof Function15) {
                return 15;
            }
            if (instance instanceof Function16) {
                return 16;
            }
            if (instance instanceof Function17) {
                return 17;
            }
            if (instance instanceof Function18) {
                return 18;
            }
            if (instance instanceof Function19) {
                return 19;
            }
            if (instance instanceof Function20) {
                return 20;
            }
            if (instance instanceof Function21) {
                return 21;
            }
            if (instance instanceof Function22) {
                return 22;
            }
            // A Function outside Function0 to Function22 reports -1, so checkFunctionArity
            // rejects it for every arity.
            return -1; // not a Function
        } else {
            // A null instance also ends here.
            return -1; // not a Function
        }
    }

    public static void throwClassCast(Object from, String to) {
        // A null source is named "null" in the message, for example "null cannot be cast to
        // kotlin.jvm.functions.Function1".
        String fromName = (from == null) ? "null" : from.getClass().getName();
        ClassCastException cce = new ClassCastException(fromName + " cannot be cast to " + to);
        // Passing this class's name removes every frame up to and including its last frame in the
        // trace.
        sanitizeStackTrace(cce, FunctionTypeCasts.class.getName());
        throw cce;
    }


    /** Drops the stack frames up to and including the last one of classNameToDrop. */
    private static <T extends Throwable> T sanitizeStackTrace(T throwable, String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int lastIndex = -1;
        for (int i = 0; i < stackTrace.length; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        // For frames [throwClassCast, checkFunctionArity, caller], the last match is index 1, so
        // the copy starts at the caller. With no match lastIndex stays -1 and the whole trace is
        // kept.
        throwable.setStackTrace(java.util.Arrays.copyOfRange(stackTrace, lastIndex + 1, stackTrace.length));
        return throwable;
    }
}
