/*
 * Maps a Long tick to nowSec minus the tick, so nowSec 60 and tick 15 give 45.
 */
package app.password;

import io.reactivex.rxjava3.functions.Function;

public final class RemainingCountdown implements Function<Long, Integer> {
    public final int nowSec;

    public RemainingCountdown(int nowSec) {
        this.nowSec = nowSec;
    }

    public final Integer apply(Long value) {
        return this.nowSec - ((Long) value).intValue();
    }
}
