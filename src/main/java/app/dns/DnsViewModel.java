/*
 * Holds the DNS screen state: a LiveData list of DnsInfo for observers, plus the app Context and
 * AppSettings taken from the injected app component. Construction starts a one-shot Rx job on the
 * io scheduler. The job's success is handled by a MultiHandler bound to this model, and its errors
 * go to a shared error consumer. The subscription is kept so onCleared can dispose of it when the
 * ViewModel is discarded.
 */
package app.dns;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import fcm.transport.RxCallbackDispatcher;

import io.reactivex.Single;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;

import app.dispatch2.MultiHandler;


import app.di3.AppInjectorHolder;

import app.di3.AppMembersInjector;

import app.info.DnsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;


public final class DnsViewModel
extends ViewModel {
    public ArrayList entries = new ArrayList<>();
    public MutableLiveData<List<DnsInfo>> dnsList = new MutableLiveData<>();
    public Context context;
    public AppSettings coreService;
    public ConsumerSingleObserver subscription;
    public static final Logger logger = LoggerFactory.getLogger(DnsViewModel.class);

    @Override
    public final void onCleared() {
        // Disposing stops a job that is still running, so its handler cannot reach a ViewModel
        // that has already been cleared.
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        this.subscription = null;
    }

    public DnsViewModel() {
        AppMembersInjector injector = (AppMembersInjector)AppInjectorHolder.getInjector();
        Context context = injector.appComponent.getContext();
        // Fails at once with NullPointerException if the component returns no Context, rather than
        // later when the Context is used.
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        this.context = context;
        AppSettings settings = injector.appComponent.getCoreApi();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
        this.coreService = settings;
        // The emitted 0 only starts the chain. Subscribing and observing on io makes the handler
        // run off the main thread.
        Single maybe = Single.just(0);
        maybe = maybe.subscribeOn(Schedulers.io());
        maybe = maybe.observeOn(Schedulers.io());
        MultiHandler action = new MultiHandler(this, 17);
        RxCallbackDispatcher errorConsumer = RxCallbackDispatcher.ERROR_CONSUMER_29;
        ConsumerSingleObserver sub = new ConsumerSingleObserver<>(action, errorConsumer);
        maybe.subscribe(sub);
        this.subscription = sub;
    }
}
