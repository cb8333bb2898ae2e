package app.lockout;

import app.function.f_2;

// Turns the index of a tick into the number of seconds left
public final class CountdownMapper implements f_2 {
    public final int totalSeconds;

    public CountdownMapper(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    @Override
    public final Object apply(Object input) {
        // Index 0 yields totalSeconds minus one: with 900, index 0 gives 899 and index 899 gives
        // 0.
        return (int) (totalSeconds - (Long) input - 1L);
    }
}
