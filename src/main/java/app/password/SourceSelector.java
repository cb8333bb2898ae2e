/*
 * Picks which view stream an intent binds to. Kind 0 (FIRST_SOURCE) casts the view to
 * AuthStateSource and returns its errors. Every other kind, such as SECOND_SOURCE, casts it to
 * ServerSetupView and returns serverResults.
 */
package app.password;

import mvp.Presenter;
import mvp.ViewContract;

import app.roc2.ServerSetupView;

import io.reactivex.Observable;

public final class SourceSelector implements Presenter.IntentBinder {
    public static final SourceSelector FIRST_SOURCE = new SourceSelector(0);
    public static final SourceSelector SECOND_SOURCE = new SourceSelector(1);

    public final int kind;

    public SourceSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Observable bind(ViewContract view) {
        switch (kind) {
            case 0:
                return ((AuthStateSource) view).errors();
            default:
                return ((ServerSetupView) view).serverResults();
        }
    }
}
