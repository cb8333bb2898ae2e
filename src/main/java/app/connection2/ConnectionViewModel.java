package app.connection2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import b9.g;
import b9.k_2;

import app.task2.ConnectionCheckTask;

import di.AppComponentImpl;
import di.Injector;

import dispatch.CallbackDispatcher;

import errors.LoggingErrorHandler;

import handlers.DefaultErrorHandler;
import app.dispatch2.MultiHandler;
import handlers.SingleErrorHandler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.settings2.StatusStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import s8.p_2;
import s8.q_2;

import app.connection.ConnectionStatus;

import app.binaries.ResourceUtils;

public final class ConnectionViewModel extends ViewModel {
    public static final Logger LOG = LoggerFactory.getLogger(ConnectionViewModel.class);
    public static b8.c_2<Boolean> pendingFlags = new b8.c_2<>();
    public v8.c_2 connectionDisposable;
    public MutableLiveData<ConnectionStatus> connectionState = new MutableLiveData<>();
    public MutableLiveData<Boolean> connectionReady = new MutableLiveData<>();
    public MutableLiveData<Boolean> checkInProgress = new MutableLiveData<>();
    public StatusStore statusStore;
    public k_2 connectionSubscription;
    public k_2 statusSubscription;
    public k_2 pendingSubscription;

    public ConnectionViewModel() {
        StatusStore store = ((AppComponentImpl) Injector.getComponent()).appComponent.provideStatusStore();
        Objects.requireNonNull(store, "Cannot return null from a non-@Nullable component method");
        statusStore = store;
        this.connectionState.k(ConnectionStatus.INITIALIZING);
        Boolean initial = Boolean.FALSE;
        connectionReady.k(initial);
        checkInProgress.k(initial);
        s8.k_2 events = ConnectionCheckTask.getInstance().statusSubject.x(u8.a_2.a());
        ViewUpdateCallback onNext = new ViewUpdateCallback(this, 0);
        DefaultErrorHandler onError = DefaultErrorHandler.INSTANCE;
        z8.a_2.c_2 onComplete = z8.a_2.c;
        k_2 eventObserver = new k_2<>(onNext, onError, onComplete);
        events.f(eventObserver);
        connectionSubscription = eventObserver;
        s8.k_2 statusChanges = statusStore.observeStatusChanges().x(u8.a_2.a());
        MultiHandler onStatus = new MultiHandler(this, 23);
        LoggingErrorHandler onStatusError = LoggingErrorHandler.INSTANCE;
        k_2 statusObserver = new k_2<>(onStatus, onStatusError, onComplete);
        statusChanges.f(statusObserver);
        statusSubscription = statusObserver;
        pendingSubscription = (k_2) pendingFlags.D(new CallbackDispatcher(this, 23));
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

    // Publishes the status after a short delay, replacing any pending one
    public final void setStatusDelayed(ConnectionStatus status) {
        ResourceUtils.close(connectionDisposable);
        connectionDisposable = null;
        q_2 delayed = q_2.g(status).c(300L, TimeUnit.MILLISECONDS);
        p_2 scheduler = p9.a_2.b;
        q_2 scheduled = delayed.m(scheduler).i(scheduler);
        ConnectionStateForwarder onSuccess = new ConnectionStateForwarder(this, status);
        SingleErrorHandler onError = SingleErrorHandler.INSTANCE;
        g observer = new g<>(onSuccess, onError);
        scheduled.a(observer);
        connectionDisposable = observer;
    }
}
