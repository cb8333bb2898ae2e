package app.dispatch2;

import androidx.annotation.NonNull;

import app.function.Transform;
import app.reactive.Value;

/**
 * Ignores its input and always returns the value given at construction.
 */
public final class ConstantFunction implements Transform {
    public final Value value;

    public ConstantFunction(Value value) {
        this.value = value;
    }

    @Override
    public final Object apply(@NonNull Object o) {
        return value;
    }
}
