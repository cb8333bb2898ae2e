/*
 * Chooses which stream of a view contract a presenter intent listens to. kind fixes both the
 * expected contract type and the method called, so a contract of another type makes the cast throw
 * a ClassCastException.
 */
package roc.download;

import app.password.AuthStateSource;
import app.roc2.ServerSetupView;

import mvp.Presenter;
import mvp.ViewContract;

import io.reactivex.Observable;

public final class DownloadSourceSelector implements Presenter.Selector {
    public static final DownloadSourceSelector KEYS_SOURCE = new DownloadSourceSelector(0);
    public static final DownloadSourceSelector DOWNLOAD_SOURCE = new DownloadSourceSelector(1);
    public static final DownloadSourceSelector AUX_SOURCE = new DownloadSourceSelector(2);

    public final int kind;

    public DownloadSourceSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Observable<?> select(ViewContract contract) {
        // Kind 0 gives DstDownloadSource.fileResult and kind 1 gives AuthStateSource.countdown.
        // Every other kind, including AUX_SOURCE's 2, gives ServerSetupView.continueClicks.
        switch (kind) {
            case 0: {
                DstDownloadSource v = (DstDownloadSource) contract;
                return v.fileResult();
            }
            case 1: {
                AuthStateSource v = (AuthStateSource) contract;
                return v.countdown();
            }
            default: {
                ServerSetupView v = (ServerSetupView) contract;
                return v.continueClicks();
            }
        }
    }
}
