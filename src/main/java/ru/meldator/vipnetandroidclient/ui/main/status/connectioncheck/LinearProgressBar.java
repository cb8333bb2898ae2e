/*
 * A ProgressBar that holds the Disposable of a background worker and disposes it when the view
 * leaves the window.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class LinearProgressBar extends ProgressBar {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Logger log = LoggerFactory.getLogger(LinearProgressBar.class);
    public static final Logger LOG = log;

    /**
     * This is assigned by callers; null means no worker is attached.
     */
    public Disposable disposable;

    /**
     * Disposes only when a worker is set and still live, so repeated detaches are harmless.
     */
    public final void cancelWorker() {
        if (disposable != null && !disposable.isDisposed()) {
            log.debug("Disposing progressbar worker");
            this.disposable.dispose();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The worker is cancelled before the superclass detach runs.
        cancelWorker();
        super.onDetachedFromWindow();
    }

    public LinearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
