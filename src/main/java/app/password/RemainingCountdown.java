package app.password;

import app.function.Function;

public final class RemainingCountdown implements Function {
    public final int nowSec;

    public RemainingCountdown(int nowSec) {
        this.nowSec = nowSec;
    }

    /**
     * Elapsed seconds: nowSec 1000 and value 940 give 60. The long is truncated to int.
     */
    public final Object apply(Object value) {
        return this.nowSec - ((Long) value).intValue();
    }
}
