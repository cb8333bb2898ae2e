/*
 * Names a function's type from the text of its class's first generic interface. It removes a
 * leading "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<...>" becomes
 * "Function1<...>".
 */
package reflect;

import kotlin.jvm.internal.FunctionBase;

public final class LambdaNameResolver {

    public final String getFunctionInterfaceName(FunctionBase functionBase) {
        String input = functionBase.getClass().getGenericInterfaces()[0].toString();
        final String prefix = "kotlin.jvm.functions.";
        return input.startsWith(prefix) ? input.substring(prefix.length()) : input;
    }

}
