/*
 * Checks file integrity at startup and on request. check hashes the fixed system paths together
 * with every path the FileHashCache already holds, and its completion action publishes the results
 * into fileHashes. checkEnvironment then judges each IntegrityEntry by its code and logs a passed
 * or failed audit line. When new files appear, it saves the current hashes as the database. A
 * RecheckEvent from the EventBus first saves the last results as the new baseline and then runs
 * the check again.
 */
package app.state;

import android.content.Context;

import app.digest.HashHelper;
import app.di2.AppComponentImpl;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchCallback;
import app.dispatch2.SwitchHandlerOne;
import app.dispatch2.SwitchHandlerTwo;
import app.filehash.FileHashCache;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.greenrobot.event.EventBus;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;



public final class IntegrityMonitor {
    public static final Logger LOG = LoggerFactory.getLogger(IntegrityMonitor.class);
    public final HashHelper hashHelper;
    /**
     * Null until the first check completes; checkEnvironment and updateDatabase iterate it, so
     * they need a finished check first.
     */
    public HashMap fileHashes = null;
    public NativeCore auditLogger;
    public Context context;
    public final FileHashCache database;

    public IntegrityMonitor() {
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectIntegrityMonitor(this);
        Context appContext = this.context;
        this.database = new FileHashCache(appContext);
        this.hashHelper = Utils.getDefaultHashHelper();
        // The first check runs synchronously in the constructor, before registration, so this
        // instance receives no events until that check is over.
        this.check();
        EventBus.getDefault().register(this);
    }

    public final void check() {
        LOG.trace("Start check");
        HashMap results = new HashMap<>();
        // System paths and the paths already in the database are mapped to files, hashed and
        // collected into results; the check blocks until all files are done.
        // Paths added by an earlier updateDatabase are rechecked here even if they are not system
        // paths.
        Set<String> knownPaths = this.database.keySet();
        Objects.requireNonNull(knownPaths, "source is null");
        SwitchHandlerTwo pathMapper = SwitchHandlerTwo.INSTANCE_5;
        SwitchHandlerTwo knownMapper = SwitchHandlerTwo.INSTANCE_6;
        DispatchCallback callback = new DispatchCallback(this, 7);
        ActionDispatcher resultCollector = new ActionDispatcher(results, 8);
        SwitchHandlerOne errorHandler = SwitchHandlerOne.INSTANCE_8;
        IntegrityCheckTask completion = new IntegrityCheckTask(this, results);
        Flowable.mergeArray(
                Flowable.fromArray(SystemPaths.SYSTEM_PATHS).map(path -> pathMapper.apply(path)),
                Flowable.fromIterable(knownPaths).map(path -> knownMapper.apply(path)))
                .map(file -> callback.apply(file))
                .blockingSubscribe(entry -> resultCollector.accept(entry), error -> errorHandler.accept(error), completion);
        LOG.trace("Check finished");
    }

    public final boolean checkEnvironment() {
        this.auditLogger.logAudit("Checking runtime environment...");
        boolean filesAdded = false;
        // A failing entry ends the loop at once, so later entries are not examined and the
        // database is not updated.
        for (Object value : this.fileHashes.values()) {
            IntegrityEntry entry = (IntegrityEntry) value;
            // Status 0 marks a file new to the database; any status other than 0 or 4 fails the check
            switch (entry.code - 1) {
                case 0:
                    filesAdded = true;
                    break;
                case 4:
                    break;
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

    public final void updateDatabase() {
        // Clearing first makes the saved database hold exactly the paths of the last results,
        // dropping any path those results no longer contain.
        this.database.clear();
        for (Object obj : this.fileHashes.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            this.database.put((String) entry.getKey(), ((IntegrityEntry) entry.getValue()).hash);
        }
        this.database.save();
    }

    /**
     * greenrobot EventBus calls onEventAsync methods on a background thread; saving before
     * checking makes the recheck cover every path from the last results, because check reads the
     * database keys.
     */
    public void onEventAsync(RecheckEvent event) {
        this.updateDatabase();
        this.check();
    }

    /** Runs the file check and then judges its results. */
    public final boolean verify() {
        check();
        return checkEnvironment();
    }
}
