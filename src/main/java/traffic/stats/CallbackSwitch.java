package traffic.stats;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.settings2.CrashHandler;

import app.ui.interrupt.RocInterruptFragment;

import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import app.core.NetworkMonitor;

import org.slf4j.Logger;

import app.roc.RocFlowController;
import app.roc.RocPage;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment;

import app.roc2.ServerEntry;

/**
 * One class fills several Rx and page callback roles. The selector picks the behaviour in accept
 * and in the two-argument apply, while the one-argument apply and createFragment ignore it. The
 * shared HANDLER_0 to HANDLER_5 instances can be reused instead of allocated.
 */
public final class CallbackSwitch implements Consumer<Throwable>, BiFunction<Object, Object, Object>, Function<Throwable, Object>, RocPage.PageFragmentFactory {

    public static final CallbackSwitch HANDLER_0 = new CallbackSwitch(0);
    public static final CallbackSwitch HANDLER_1 = new CallbackSwitch(1);
    public static final CallbackSwitch HANDLER_2 = new CallbackSwitch(2);
    public static final CallbackSwitch HANDLER_3 = new CallbackSwitch(3);
    public static final CallbackSwitch HANDLER_4 = new CallbackSwitch(4);
    public static final CallbackSwitch HANDLER_5 = new CallbackSwitch(5);

    public final int selector;

    public CallbackSwitch(int selector) {
        this.selector = selector;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Throwable e) {
        // Only selector 0 goes to the crash handler; every other selector is logged as a password
        // countdown timer error.
        switch (selector) {
            case 0:
                CrashHandler.handleException("NetworkInfoFragment:RxError2:", e);
                break;
            default:
                Logger log = BasePasswordFragment.LOG;
                log.error("Password countdown timer: RX error: ", e);
                break;
        }
    }

    @Override
    public final Object apply(Throwable e) {
        Logger log = RocFlowController.log;
        CrashHandler.handleException("RX error while obtaining dst:", e);
        // Every error maps to ERR_CRITICAL, whatever the selector.
        return RocResult.ERR_CRITICAL;
    }

    @Override
    public final Object apply(Object o1, Object o2) {
        // The casts throw ClassCastException if the arguments have other types; selector 4 builds
        // a ServerEntry, and all other selectors build a Pair.
        switch (selector) {
            case 4: return new ServerEntry((NetworkMonitor) o1, (String) o2);
            default: return new Pair<>((RocResult) o1, (ServerEntry) o2);
        }
    }

    @Override
    public final Fragment createFragment() {
        return new RocInterruptFragment();
    }
}
