/*
 * Watches a list of content URIs on a private handler thread and forwards each change to a
 * listener. register starts the thread, builds one ContentObserver bound to its looper and
 * registers it for every URI including descendants; unregister removes that observer, then quits
 * and joins the thread. The observer field acts as the registered flag, so calls must alternate
 * register and unregister, and a repeated call only logs an error.
 */
package app.sip;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.client.Utils;

public final class StatusObserverRegistry {

    public static final Logger log = LoggerFactory.getLogger(StatusObserverRegistry.class);

    public interface ChangeListener {
        void onChanged(Uri uri);
    }

    /**
     * Read again on every change, so it may be replaced or set to null while registered; a null
     * listener drops the change.
     */
    public ChangeListener listener;
    public HandlerThread handlerThread = null;
    public ContentResolver resolver = null;
    public ContentObserver observer = null;

    public StatusObserverRegistry(ChangeListener listener) {
        this.listener = listener;
    }

    public final void register(ContentResolver resolver, List<Uri> uris) {
        if (observer != null) {
            log.error("Observer is already registered");
            return;
        }
        this.resolver = resolver;
        handlerThread = new HandlerThread("ExportDbHandlerThread");
        handlerThread.start();
        final Looper looper = handlerThread.getLooper();
        // getLooper returns null if the thread has already ended; the registry then stays
        // unregistered, so register may be called again.
        if (looper == null) {
            log.error("Failed to get looper");
            handlerThread.interrupt();
            handlerThread = null;
            return;
        }
        observer = new ContentObserver(new Handler(looper)) {
            @Override
            public final void onChange(boolean selfChange, Uri uri) {
                log.trace("StatusInfo changed: {}", uri);
                final ChangeListener inst = StatusObserverRegistry.this.listener;
                if (inst != null) {
                    inst.onChanged(uri);
                }
            }
        };
        for (Uri uri : uris) {
            resolver.registerContentObserver(uri, true, observer);
        }
    }

    public final void unregister() {
        if (observer == null) {
            log.error("Observer is not registered");
            return;
        }
        log.debug("Unregistering: {} → {}", resolver, Utils.getClassNameAndHashCode(observer));
        // The observer is removed before the thread quits; quit discards messages still queued, so
        // a change not yet dispatched is lost.
        resolver.unregisterContentObserver(observer);
        observer = null;

        handlerThread.quit();
        log.debug("Waiting handler thread...");
        try {
            handlerThread.join();
        } catch (InterruptedException e) {
            log.error("Thread join failed", e);
        }
        // Cleared even when the join was interrupted, so a later register starts a fresh thread.
        handlerThread = null;
    }
}
