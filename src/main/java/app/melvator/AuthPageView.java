package app.melvator;

import mvp.ViewContract;

import s8.k_2;

/**
 * Контракт MVP между фрагментом и пресентером
 */
public interface AuthPageView extends ViewContract<AuthPageState> {

    /**
     * Each emission opens the server page; item values are ignored.
     */
    k_2<Object> getSubmitClicks();

    k_2<s9.k_2> getProgressStates();
}
