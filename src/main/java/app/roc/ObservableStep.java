package app.roc;

import android.app.Activity;

import app.core.NetworkMonitor;
import app.function.Transform;
import app.function.ValuePredicate;
import app.melvator.AuthPagePresenter;
import app.melvator.AuthStepRunner;
import app.rx.plugins.RxPlugins;

import common.ViewClicks;

import intrinsics.Checks;

import java.util.Objects;

import org.slf4j.Logger;

import relay.EventQueue;

import results.CheckResult;

import roc.download.DstDownloadTask;
import roc.download.RocDownloadKeysFragment;

import app.roc2.RocCheckPresenter;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import rx.completable.ActionCompletable;
import rx.completable.SubscribeOnEmitter;
import rx.core.TaskScheduler;
import rx.disposables.TaskHandle;
import rx.helpers.DisposableUtils;
import rx.observers.EmptyObserver;
import rx.schedulers.SchedulerPool;

import status.ServerStatus;

public final class ObservableStep implements androidx.activity.result.b_2, ConnectionFactory.TokenCallback, ValuePredicate, Transform {

    public final int kind;
    public final Object source;

    @Override
    public final Object apply(Object o) {
        try {
            AuthPagePresenter presenter = (AuthPagePresenter) source;
            ServerStatus it = (ServerStatus) o;

            Logger logger = AuthPagePresenter.logger;

            Objects.requireNonNull(presenter);
            AuthStepRunner runner = new AuthStepRunner(presenter);
            ActionCompletable action = new ActionCompletable(runner);
            TaskScheduler scheduler = SchedulerPool.IO;
            Objects.requireNonNull(scheduler, "scheduler is null");
            EmptyObserver observer = new EmptyObserver();

            try {
                SubscribeOnEmitter subscribeOnEmitter = new SubscribeOnEmitter(observer, action);
                observer.onSubscribe(subscribeOnEmitter);
                TaskHandle handle = scheduler.scheduleDirect(subscribeOnEmitter);
                DisposableUtils.replace(subscribeOnEmitter.sequential, handle);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                ViewClicks.throwIfFatal(e);
                RxPlugins.onError(e);
                NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                npe.initCause(e);
                throw npe;
            }

            return AuthPagePresenter.initialState;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final void c(Object o) {
        RocActivity activity = (RocActivity) source;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) o;

        Checks.checkNotNullParameter(activity, "this$0");
        if (result.h == Activity.RESULT_OK) {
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
                ServerStatus status = (ServerStatus) o;

                int initialValue = RocDownloadKeysFragment.INITIAL_VALUE;

                Checks.checkNotNullParameter(fragment, "this$0");
                Checks.checkNotNullParameter(status, "it");
                return fragment.hasNavigationIcon;
            case 3:
                EventQueue queue = (EventQueue) source;
                RocResult rocResult = (RocResult) o;

                Logger taskLogger = DstDownloadTask.LOG;
                return ((NetworkMonitor) queue.value()).isConnectivityAvailable();
            default:
                RocCheckPresenter presenter = (RocCheckPresenter) source;
                CheckResult checkResult = (CheckResult) o;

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
        throw (T) thrown;
    }
}
