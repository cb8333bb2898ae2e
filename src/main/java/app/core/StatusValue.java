package app.core;

import java.util.Objects;

/**
 * A status value with a flag that came with it (e.g. the main status and whether it changed).
 */
public final class StatusValue<S, F> {
    public final S value;
    public final F flag;

    public StatusValue(S value, F flag) {
        this.value = value;
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StatusValue)) return false;
        StatusValue<?, ?> other = (StatusValue<?, ?>) o;
        return Objects.equals(value, other.value) && Objects.equals(flag, other.flag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, flag);
    }

    @Override
    public String toString() {
        return "StatusValue(" + value + ", " + flag + ")";
    }
}
