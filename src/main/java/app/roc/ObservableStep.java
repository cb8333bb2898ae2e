/*
 * A multi-purpose callback whose source object and kind decide the behaviour. As a mapper it
 * launches an AuthStepRunner on the io scheduler and returns the presenter's initial state at
 * once. As an activity-result callback it restarts the ROC page flow on RESULT_OK and otherwise
 * finishes the RocActivity. As a predicate, kind 2 returns the fragment's hasNavigationIcon, kind
 * 3 returns the network state held in a relay, and any other kind passes while the check
 * presenter's state is not 1. Token status is forwarded to a RocFlowController.
 */
package app.roc;

import android.app.Activity;

import app.core.NetworkMonitor;
import app.function.Transform;
import app.function.ValuePredicate;
import app.melvator.AuthPagePresenter;
import app.melvator.AuthStepRunner;


import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.slf4j.Logger;

import com.jakewharton.rxrelay2.BehaviorRelay;

import app.roc2.ServerEntry;

import roc.download.DstDownloadTask;
import roc.download.RocDownloadKeysFragment;

import app.roc2.RocCheckPresenter;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;


public final class ObservableStep implements ActivityResultCallback, ConnectionFactory.TokenCallback, ValuePredicate, Transform, io.reactivex.functions.Predicate, io.reactivex.rxjava3.functions.Predicate, io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function {

    public final int kind;
    public final Object source;

    @Override
    public final Object apply(Object o) {
        try {
            AuthPagePresenter presenter = (AuthPagePresenter) source;
            Unit it = (Unit) o;

            Logger logger = AuthPagePresenter.logger;

            Objects.requireNonNull(presenter);
            AuthStepRunner runner = new AuthStepRunner(presenter);
            // The subscription is not kept, so the run cannot be cancelled from here and apply
            // returns before the run finishes.
            Completable.fromAction(runner).subscribeOn(Schedulers.io()).subscribe();

            return AuthPagePresenter.initialState;
        } catch (Throwable e) {
            // The generic rethrow lets checked throwables escape unwrapped, because apply cannot
            // declare them.
            throw rethrow(e);
        }
    }

    @Override
    public final void onActivityResult(Object o) {
        RocActivity activity = (RocActivity) source;
        ActivityResult result = (ActivityResult) o;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Passing true marks this as the main fragment, so the page is chosen again from the
            // DST state.
            activity.initRocPage(true);
        } else {
            activity.finish();
        }
    }

    @Override
    public final boolean test(Object o) {
        switch (kind) {
            case 2:
                RocDownloadKeysFragment fragment = (RocDownloadKeysFragment) source;
                Unit status = (Unit) o;

                int initialValue = RocDownloadKeysFragment.INITIAL_VALUE;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(status, "it");
                return fragment.hasNavigationIcon;
            case 3:
                BehaviorRelay queue = (BehaviorRelay) source;
                RocResult rocResult = (RocResult) o;

                Logger taskLogger = DstDownloadTask.LOG;
                // The relay must already hold a NetworkMonitor. The RocResult itself is not
                // examined.
                return ((NetworkMonitor) queue.getValue()).hasNetwork();
            default:
                RocCheckPresenter presenter = (RocCheckPresenter) source;
                // The item is the (check result, entry) pair made by ServerCheckStep kind 0.
                androidx.core.util.Pair checkResult = (androidx.core.util.Pair) o;

                // The pair is ignored; the test depends only on the presenter's state at the
                // moment it runs.
                return presenter.state != 1;
        }
    }

    public ObservableStep(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus status) {
        RocFlowController flow = (RocFlowController) source;
        Logger log = RocFlowController.log;
        flow.handleOAuthResult(status);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is thrown as is, and this method
        // never returns normally.
        throw (T) thrown;
    }
}
