package mvp;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.EventAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the page presenters of a flow. bindIntents (or start) declares the intents, streams
 * taken from the view by a Selector or an IntentBinder, and the view-state stream with its
 * renderer. The intents are bound once and kept while the view comes and goes; each attached view
 * feeds the intents and gets the latest state rendered. The flow (activity presenter) is read as
 * controller, flow, owner and model.
 *
 * @param <S> the view state
 * @param <V> the view contract
 */
public abstract class Presenter<S extends ViewState, V extends ViewContract> {
    public static final Logger log = LoggerFactory.getLogger(Presenter.class);

    public final BaseActivity controller;
    public final BaseActivity flow;
    public final BaseActivity owner;
    public final BaseActivity model;

    /** The states shown by the view; the latest one is rendered again when a view attaches. */
    public final BehaviorRelay<ViewState> viewStates = BehaviorRelay.create();
    /** The same relay, for pushing a state from outside the presenter. */
    public final BehaviorRelay<ViewState> stateConsumer = viewStates;

    /** Shows each state on the attached view. */
    public StateRenderer renderer = StateRenderer.DEFAULT;

    private final List<IntentBinding> intents = new ArrayList<>();
    private CompositeDisposable intentDisposables = new CompositeDisposable();
    private CompositeDisposable viewDisposables = new CompositeDisposable();
    private boolean intentsBound;
    private boolean resetState;
    private V view;

    public Presenter(BaseActivity flow) {
        this.controller = flow;
        this.flow = flow;
        this.owner = flow;
        this.model = flow;
    }

    /** Declares the intents and the view-state stream. By default runs start. */
    public void bindIntents() {
        start();
    }

    /** Declares the intents and the view-state stream. */
    public void start() {
    }

    /** The state shown before any other. By default createState. */
    public S initialViewState() {
        return createState();
    }

    /** The state shown before any other. By default defaultState. */
    public S createState() {
        return defaultState();
    }

    /** The state shown before any other; none by default. */
    public S defaultState() {
        return null;
    }

    /** The latest view state. */
    public ViewState getState() {
        return viewStates.getValue();
    }

    /** A stream the selector takes from each attached view. */
    public Observable intent(Selector selector) {
        return addIntent(selector, null);
    }

    /** A stream the binder takes from each attached view. */
    public <I> Observable<I> intent(IntentBinder<V, I> binder) {
        return addIntent(null, binder);
    }

    private Observable addIntent(Selector selector, IntentBinder<V, ?> binder) {
        PublishRelay<Object> relay = PublishRelay.create();
        Event event = new Event(getClass().getSimpleName(), intents.size());
        intents.add(new IntentBinding(selector, binder, relay));
        return relay.doOnNext(value -> log.trace("event({}) \u2192 {}", event, value));
    }

    /** Feeds the states into the view (on the main thread, where views are touched) and shows each with the binder. */
    public void subscribeViewState(Observable<? extends ViewState> states, ViewStateBinder binder) {
        renderer = binder instanceof StateRenderer ? (StateRenderer) binder : binder::bind;
        intentDisposables.add(states.observeOn(AndroidSchedulers.mainThread()).subscribe(viewStates));
    }

    /**
     * Attaches a view: on the first attach shows the initial state and binds the intents, then
     * connects the view's streams to them and renders the states on the view, on the main thread
     * (a state may be pushed from any thread).
     */
    public void attachView(V view) {
        if (!intentsBound) {
            intentsBound = true;
            // The initial state goes first, so a state the intents emit at once is not replaced.
            if (resetState || !viewStates.hasValue()) {
                S initial = initialViewState();
                if (initial != null) {
                    viewStates.accept(initial);
                }
            }
            resetState = false;
            bindIntents();
        }
        this.view = view;
        for (IntentBinding binding : intents) {
            Observable<?> source = binding.selector != null
                    ? binding.selector.select(view) : binding.binder.bind(view);
            viewDisposables.add(source.subscribe(binding.relay));
        }
        viewDisposables.add(viewStates.observeOn(AndroidSchedulers.mainThread()).subscribe(new EventAction(this, view, 1)));
    }

    /**
     * Detaches the view. When permanent, the intents are unbound too, so the next attach binds
     * them afresh.
     */
    public void unbind(boolean permanent) {
        viewDisposables.dispose();
        viewDisposables = new CompositeDisposable();
        view = null;
        if (permanent) {
            unbindIntents(false);
        }
    }

    /**
     * Unbinds the intents; the next attach binds them again. Unless retainState, the next attach
     * starts from the initial state.
     */
    public void unbindIntents(boolean retainState) {
        intentDisposables.dispose();
        intentDisposables = new CompositeDisposable();
        intents.clear();
        intentsBound = false;
        resetState = !retainState;
    }

    /**
     * Called by the flow when its page is left (false) or kept (true): the intents are bound
     * afresh, keeping the state only while active.
     */
    public void setActive(boolean active) {
        V attached = view;
        viewDisposables.dispose();
        viewDisposables = new CompositeDisposable();
        unbindIntents(active);
        if (attached != null) {
            attachView(attached);
        }
    }

    /** Takes one stream from a view contract. */
    public interface Selector {
        Observable<?> select(ViewContract contract);
    }

    /** Takes one stream of type I from a view of type V. */
    public interface IntentBinder<V extends ViewContract, I> {
        Observable<I> bind(V view);
    }

    /** Names one intent of one presenter, for the log. */
    public static final class Event {
        public final String presenter;
        public final int index;

        public Event(String presenter, int index) {
            this.presenter = presenter;
            this.index = index;
        }

        @Override
        public String toString() {
            return presenter + "#" + index;
        }
    }

    private static final class IntentBinding {
        final Selector selector;
        final IntentBinder binder;
        final PublishRelay<Object> relay;

        IntentBinding(Selector selector, IntentBinder binder, PublishRelay<Object> relay) {
            this.selector = selector;
            this.binder = binder;
            this.relay = relay;
        }
    }
}
