/*
 * Chooses which status stream of a view contract a presenter intent listens to. kind fixes both
 * the expected contract type and the method called, so passing a contract of another type makes
 * the cast throw a ClassCastException.
 */
package roc.download;

import app.password.AuthStateSource;
import app.roc2.ServerSetupView;

import mvp.Presenter;
import mvp.ViewContract;

import io.reactivex.Observable;

public final class StatusSourceSelector implements Presenter.Selector {
    public static final StatusSourceSelector KEYS_STATUS = new StatusSourceSelector(0);
    public static final StatusSourceSelector DOWNLOAD_STATUS = new StatusSourceSelector(1);
    public static final StatusSourceSelector AUX_STATUS = new StatusSourceSelector(2);
    public static final StatusSourceSelector OTHER_STATUS = new StatusSourceSelector(3);

    public final int kind;

    public StatusSourceSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Observable<?> select(ViewContract contract) {
        // Kind 0 gives DstDownloadSource.statusUpdates. Kinds 1 and 2 give
        // AuthStateSource.passwordEntry and passwordValue. Every other kind, including
        // OTHER_STATUS's 3, gives ServerSetupView.serverChecks.
        switch (kind) {
            case 0: {
                DstDownloadSource v = (DstDownloadSource) contract;
                return v.statusUpdates();
            }
            case 1: {
                AuthStateSource v = (AuthStateSource) contract;
                return v.passwordEntry();
            }
            case 2: {
                AuthStateSource v = (AuthStateSource) contract;
                return v.passwordValue();
            }
            default: {
                ServerSetupView v = (ServerSetupView) contract;
                return v.serverChecks();
            }
        }
    }
}
