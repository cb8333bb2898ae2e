/*
 * Works out how many seconds of a 60-second window remain, counting from the start time saved in
 * RocPrefs.
 */
package app.password;

import io.reactivex.rxjava3.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

public final class PasswordCountdown {
    public static final Logger LOG = LoggerFactory.getLogger(PasswordCountdown.class);
    public PasswordCountdown.Callback listener;
    public Disposable subscription;
    public RocPrefs prefs;
    public int remainingSec;

    public PasswordCountdown(RocPrefs rocPrefs, PasswordCountdown.Callback listener) {
        this.listener = listener;
        this.prefs = rocPrefs;
        // Start plus 60 minus now: start 1000 and now 1030 give 30, while now 1100 gives -40,
        // which the next lines clamp to 0.
        this.remainingSec = (int) (rocPrefs.getPswCountdownStartSec() + 60L - Utils.currentTimeSec());
        if (this.remainingSec < 0) {
            this.remainingSec = 0;
        }
    }

    public interface Callback {
    }
}
