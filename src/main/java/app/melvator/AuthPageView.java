package app.melvator;

import mvp.ViewContract;

import io.reactivex.Observable;
import kotlin.Unit;

/**
 * Контракт MVP между фрагментом и пресентером
 */
public interface AuthPageView extends ViewContract<AuthPageState> {

    /**
     * Each emission opens the server page; item values are ignored.
     */
    Observable<Object> getSubmitClicks();

    Observable<Unit> getProgressStates();
}
