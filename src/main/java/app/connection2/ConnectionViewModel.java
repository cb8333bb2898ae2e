/*
 * Keeps the connection screen's state as LiveData: the connection status, whether a connection is
 * ready, and whether a check is in progress. The constructor sets initial values and subscribes to
 * three sources: the connection check task's status subject, the status store's changes and the
 * shared pendingFlags relay. Status events go through ViewUpdateCallback kind 0, which sets the
 * status at once or defers CONNECTED and DISCONNECTED through setStatusDelayed. onCleared closes
 * all four held subscriptions.
 */
package app.connection2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jakewharton.rxrelay3.PublishRelay;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.task2.ConnectionCheckTask;

import app.di2.AppComponentImpl;

import app.dispatch.CallbackDispatcher;


import handlers.DefaultErrorHandler;
import app.dispatch2.MultiHandler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.settings2.StatusStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


import app.connection.ConnectionStatus;

import app.binaries.ResourceUtils;

public final class ConnectionViewModel extends ViewModel {
    public static final Logger LOG = LoggerFactory.getLogger(ConnectionViewModel.class);
    /**
     * Static, so one relay is shared by every instance; each view model subscribes in its
     * constructor and drops that subscription in onCleared.
     */
    public static PublishRelay<Boolean> pendingFlags = PublishRelay.create();
    /**
     * Holds only the latest delayed-status subscription from setStatusDelayed; it is closed and
     * nulled before a new one is stored.
     */
    public Disposable connectionDisposable;
    public MutableLiveData<ConnectionStatus> connectionState = new MutableLiveData<>();
    public MutableLiveData<Boolean> connectionReady = new MutableLiveData<>();
    public MutableLiveData<Boolean> checkInProgress = new MutableLiveData<>();
    public StatusStore statusStore;
    public Disposable connectionSubscription;
    public io.reactivex.disposables.Disposable statusSubscription;
    public Disposable pendingSubscription;

    public ConnectionViewModel() {
        StatusStore store = ((AppComponentImpl) CaltaLioClientApp.getDi()).getStatusStore();
        // A null store fails here with NullPointerException and this message, before any field is
        // used.
        Objects.requireNonNull(store, "Cannot return null from a non-@Nullable component method");
        statusStore = store;
        // setValue must be called on the main thread, so the view model has to be built there.
        this.connectionState.setValue(ConnectionStatus.INITIALIZING);
        Boolean initial = Boolean.FALSE;
        connectionReady.setValue(initial);
        checkInProgress.setValue(initial);
        // Events are moved to the main thread because the kind 0 handler calls setValue on
        // connectionState and connectionReady.
        Observable events = ConnectionCheckTask.getInstance().statusSubject3.observeOn(AndroidSchedulers.mainThread());
        ViewUpdateCallback onNext = new ViewUpdateCallback(this, 0);
        DefaultErrorHandler onError = DefaultErrorHandler.INSTANCE;
        io.reactivex.rxjava3.functions.Action onComplete = Functions.EMPTY_ACTION;
        Disposable eventObserver = events.subscribe(onNext, onError, onComplete);
        connectionSubscription = eventObserver;
        // The status store exposes an RxJava 2 observable, so the RxJava 2 scheduler, action and
        // Disposable types are used here.
        io.reactivex.Observable statusChanges = statusStore.observeStatusChanges().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        MultiHandler onStatus = new MultiHandler(this, 23);
        DefaultErrorHandler onStatusError = DefaultErrorHandler.INSTANCE;
        io.reactivex.disposables.Disposable statusObserver = statusChanges.subscribe(onStatus, onStatusError, io.reactivex.internal.functions.Functions.EMPTY_ACTION);
        statusSubscription = statusObserver;
        pendingSubscription = pendingFlags.subscribe(new CallbackDispatcher(this, 23));
    }

    @Override
    public final void onCleared() {
        ResourceUtils.close(connectionSubscription);
        connectionSubscription = null;
        ResourceUtils.close(statusSubscription);
        statusSubscription = null;
        ResourceUtils.close(connectionDisposable);
        connectionDisposable = null;
        ResourceUtils.close(pendingSubscription);
        pendingSubscription = null;
    }

    /** Publishes the connection status from any thread. */
    public final void postConnectionState(ConnectionStatus status) {
        // postValue hands the value to the main thread; if several posts arrive before it runs,
        // observers see only the last.
        connectionState.postValue(status);
    }

    // Publishes the status after a short delay, replacing any pending one
    public final void setStatusDelayed(ConnectionStatus status) {
        ResourceUtils.close(connectionDisposable);
        connectionDisposable = null;
        // Example: CONNECTED arrives at 0 ms and is due at 300 ms; if DISCONNECTED arrives at 100
        // ms, the first subscription is closed and DISCONNECTED is published at 400 ms.
        Single<ConnectionStatus> delayed = Single.just(status).delay(300L, TimeUnit.MILLISECONDS);
        Scheduler scheduler = Schedulers.computation();
        Single<ConnectionStatus> scheduled = delayed.subscribeOn(scheduler).observeOn(scheduler);
        ConnectionStateForwarder onSuccess = new ConnectionStateForwarder(this, status);
        DefaultErrorHandler onError = DefaultErrorHandler.INSTANCE;
        Disposable observer = scheduled.subscribe(onSuccess, onError);
        connectionDisposable = observer;
    }
}
