/*
 * A Transform that ignores its input and always returns the value fixed at construction, even
 * null.
 */
package app.dispatch2;

import androidx.annotation.NonNull;

import app.function.Transform;

public final class ConstantFunction implements Transform {
    public final Object value;

    public ConstantFunction(Object value) {
        this.value = value;
    }

    @Override
    public final Object apply(@NonNull Object o) {
        return value;
    }
}
