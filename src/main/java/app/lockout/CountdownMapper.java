package app.lockout;

import io.reactivex.functions.Function;

// Turns the index of a tick into the number of seconds left
public final class CountdownMapper implements Function<Long, Integer> {
    public final int totalSeconds;

    public CountdownMapper(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    @Override
    public final Integer apply(Long input) {
        // Index 0 yields totalSeconds minus one: with 900, index 0 gives 899 and index 899 gives
        // 0.
        return (int) (totalSeconds - (Long) input - 1L);
    }
}
