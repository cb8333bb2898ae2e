package app.state;

import android.content.Context;

import app.digest.HashHelper;
import app.di2.AppComponentImpl;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchCallback;
import app.dispatch2.SwitchHandlerOne;
import app.dispatch2.SwitchHandlerTwo;
import app.filehash.FileHashCache;

import d9.n_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.key.EventBus;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import util.EnumOrdinals;

public final class IntegrityMonitor {
    public static final Logger LOG = LoggerFactory.getLogger(IntegrityMonitor.class);
    public final HashHelper hashHelper;
    public HashMap fileHashes = null;
    public NativeCore auditLogger;
    public Context context;
    public final FileHashCache database;

    /**
     * Injection must come first because it supplies context, which FileHashCache needs. The
     * database must exist before check reads its keys, and the event registration comes after the
     * first check so a recheck event cannot run against an unchecked monitor.
     */
    public IntegrityMonitor() {
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectIntegrityMonitor(this);
        Context appContext = this.context;
        this.database = new FileHashCache(appContext);
        this.hashHelper = Utils.getDefaultHashHelper();
        this.check();
        EventBus.getDefault().register(this, false, 0);
    }

    /**
     * Checks the fixed system paths together with every path already stored in the database, and
     * blocks the calling thread until the stream ends.
     */
    public final void check() {
        LOG.trace("Start check");
        HashMap results = new HashMap<>();
        s8.d_2 systemPaths = s8.d_2.c(SystemPaths.SYSTEM_PATHS);
        SwitchHandlerTwo pathMapper = SwitchHandlerTwo.INSTANCE_5;
        n_2 mappedPaths = new n_2<>(systemPaths, pathMapper);
        d9.f_2 systemFiles = new d9.f_2<>(mappedPaths);
        // Paths added by an earlier updateDatabase are rechecked here even if they are not system
        // paths.
        Set knownPaths = this.database.keySet();
        Objects.requireNonNull(knownPaths, "source is null");
        d9.j_2 knownPathSource = new d9.j_2<>(knownPaths);
        SwitchHandlerTwo knownMapper = SwitchHandlerTwo.INSTANCE_6;
        s8.d_2 merged = s8.d_2.c(new qc.a_2[]{systemFiles, new n_2<>(knownPathSource, knownMapper)}).b(z8.a_2.a, 2, s8.d_2.h);
        d9.c_2 files = new d9.c_2<>(merged);
        DispatchCallback callback = new DispatchCallback(this, 7);
        s8.d_2 checkedFiles = new n_2<>(files, callback);
        // results is shared with the completion task, which publishes this same map as fileHashes.
        ActionDispatcher resultCollector = new ActionDispatcher(results, 8);
        SwitchHandlerOne errorHandler = SwitchHandlerOne.INSTANCE_8;
        IntegrityCheckTask completion = new IntegrityCheckTask(this, results);
        j9.d_2 subscriber = new j9.d_2<>(resultCollector, errorHandler, completion, z8.a_2.f);
        LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
        j9.c_2 blockingSubscriber = new j9.c_2<>(queue);
        checkedFiles.a(blockingSubscriber);

        // Deliver the queued notifications on this thread until the stream terminates
        try {
            boolean done;
            // Queued items are handled first; take() blocks only when the queue is empty and the
            // subscription is still active.
            do {
                if (blockingSubscriber.f()) {
                    break;
                }

                Object notification = queue.poll();
                if (notification == null) {
                    if (blockingSubscriber.f()) {
                        break;
                    }

                    notification = queue.take();
                }

                // Cancellation or the j9.c_2.i marker ends the loop without passing anything on to
                // the subscriber.
                if (blockingSubscriber.f() || notification == j9.c_2.i) {
                    break;
                }

                // COMPLETE and a b_2 notification end the loop; a c_2 notification or a plain
                // value is passed on and the loop continues.
                if (notification == l9.e_2.COMPLETE) {
                    subscriber.a();
                } else {
                    if (!(notification instanceof l9.e_2.b_2)) {
                        if (notification instanceof l9.e_2.c_2) {
                            subscriber.g(((l9.e_2.c_2) notification).h);
                        } else {
                            subscriber.e(notification);
                        }

                        done = false;
                        continue;
                    }

                    subscriber.b(((l9.e_2.b_2) notification).h);
                }

                done = true;
            } while (!done);
        } catch (InterruptedException interrupted) {
            blockingSubscriber.cancel();
            subscriber.b(interrupted);
        }

        LOG.trace("Check finished");
    }

    /**
     * Requires a finished check: fileHashes is null until the completion task has run. An empty
     * result map passes.
     */
    public final boolean checkEnvironment() {
        this.auditLogger.logAudit("Checking runtime environment...");
        boolean filesAdded = false;
        for (Object value : this.fileHashes.values()) {
            IntegrityEntry entry = (IntegrityEntry) value;
            // Status 0 marks a file new to the database; any status other than 0 or 4 fails the check
            switch (EnumOrdinals.ordinal(entry.code)) {
                case 0:
                    filesAdded = true;
                    break;
                case 4:
                    break;
                // Returns at the first failing entry, so the database is not updated even if other
                // entries were new.
                default:
                    this.auditLogger.logAudit("Runtime environment check FAILED");
                    return false;
            }
        }
        if (filesAdded) {
            LOG.debug("New files were added for integrity monitoring, updating database...");
            this.updateDatabase();
        }
        this.auditLogger.logAudit("Runtime environment check passed");
        return true;
    }

    /**
     * The database is replaced, not merged: paths missing from the latest results are dropped.
     * Only the hash is stored.
     */
    public final void updateDatabase() {
        this.database.clear();
        for (Object obj : this.fileHashes.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            this.database.put((String) entry.getKey(), ((IntegrityEntry) entry.getValue()).hash);
        }
        this.database.save();
    }

    /**
     * The current results are stored first, so the check that follows reads them as the known
     * paths.
     */
    public void onEventAsync(RecheckEvent event) {
        this.updateDatabase();
        this.check();
    }
}
