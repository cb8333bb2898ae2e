/*
 * Bundles several unrelated callbacks into one class: each instance carries an int kind plus two
 * untyped slots, target and arg, which each interface method casts to the types it expects. apply
 * is the only method that branches on kind, choosing between binding SQL parameters, parsing a
 * sync server response, polling a DST status and building a download pipeline. start, accept, test
 * and onTokenRequestCompleted ignore kind and always read target and arg the same way. The
 * constructor's argument order (target, arg, kind) is what ties an instance to its branch.
 */
package app.dispatch2;

import android.app.Dialog;

import com.github.druk.dnssd.DNSSDService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;

import androidx.arch.core.util.Function;
import app.audit.Pair;
import app.connection.NativeComponent;
import app.connection.TaskState;
import app.database.SyncSettings;
import app.db.SupportStatement;
import app.db.SupportDatabase;
import app.discovery.DnssdOperator;
import app.discovery.RecordCallback;
import app.discovery.ServiceInfo;
import app.dispatch3.SwitchCallback;
import app.error.MonitoringEnabledException;
import com.jakewharton.rxrelay2.BehaviorRelay;
import app.function.IoConsumer;
import app.function.Transform;
import kotlin.jvm.internal.Intrinsics;
import app.lock.AppLockFragment;
import app.lock.AppLockHelper;
import app.lock.LockMonitor;
import app.monitor.RemoteTask;
import app.monitor.SyncResponse;
import app.nvs.sync.NvsSyncManager;
import app.nvs.sync.SyncData;
import app.results.ResultMapper;
import app.roc.AuthServerHandler;
import app.roc.ConnectionFactory;
import app.roc.DstRequestHandler;
import app.roc.DstStatusMapper;
import app.roc.ObservableStep;
import app.roc.RocFlowController;
import io.reactivex.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.settings2.NetworkState;
import async2.AwaitResult;
import async2.TaskRunningAwait;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import roc.download.DownloadResultHandler;
import roc.download.DownloadState;
import roc.download.DstDownloadTask;
import ru.meldator.caltalio.nvs.sync.NvsSyncWorker;
import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;

/**
 * Набор обработчиков; ветка в apply выбирается по kind.
 */
public final class ActionHandler implements Function, DnssdOperator.ServiceStarter, Transform, io.reactivex.functions.Function, AwaitResult.Filter2, IoConsumer, net.openid.appauth.AuthorizationService.TokenResponseCallback {
    /**
     * Chooses the branch in apply; any value other than 0, 2 and 4, including 1 and 3, takes the
     * download branch.
     */
    public final int kind;
    /**
     * Untyped slots whose real types depend on the method or kind in use; a mismatch shows up only
     * as a ClassCastException at the cast.
     */
    public final Object target;
    public final Object arg;

    /**
     * Starts a DNS-SD record query for the service's full name on the interface it was found on.
     * Every answer goes to a RecordCallback that pushes into the emitter and is built with a
     * ServiceInfo.Builder seeded from info. The returned DNSSDService is the handle for stopping
     * the query.
     */
    @Override
    public final DNSSDService start(io.reactivex.FlowableEmitter emitter) throws com.github.druk.dnssd.DNSSDException {
        DnssdOperator operator = (DnssdOperator) this.target;
        ServiceInfo info = (ServiceInfo) this.arg;

        return operator.dnssd.queryRecord(0, info.interfaceIndex, info.fullName, 1, 1, true,
                new RecordCallback(emitter, new ServiceInfo.Builder(info)));
    }

    /**
     * Runs when key removal finishes: dismisses the dialog and, only if a listener was given,
     * posts null to the fragment's resetEvent. The listener must be a SwitchCallback whose target
     * is an AppLockFragment, or the casts throw.
     */
    @Override
    public final void accept(Object input) {
        Dialog dialog = (Dialog) this.target;
        LockMonitor.Listener listener = (LockMonitor.Listener) this.arg;
        String result = (String) input;

        AppLockHelper.LOG.debug("Removing keys finished");
        dialog.dismiss();
        if (listener != null) {
            ((AppLockFragment) ((SwitchCallback) listener).target).viewModel2.resetEvent.postValue(null);
        }
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        int index = 0;
        switch (kind) {
            // Prepares pending.sql on the database passed as input, binds each argument at its
            // 1-based position, then hands the bound statement to the transformer and returns what
            // it returns. Example: bindArgs [null, 7L, "x"] binds null at 1, 7 at 2 and "x" at 3.
            case 0:
                {
                    AutoClosingHelper.PendingStatement pending = (AutoClosingHelper.PendingStatement) this.target;
                    Function transformer = (Function) this.arg;
                    SupportStatement statement = ((SupportDatabase) input).prepare(pending.sql);
                    int position;
                    // позиции параметров SQL начинаются с 1
                    for (; index < pending.bindArgs.size(); index = position) {
                        position = index + 1;
                        Object value = pending.bindArgs.get(index);
                        // Only null, Long, Double, String and byte[] are bound; for a value of any
                        // other type nothing is bound at its position.
                        if (value == null) {
                            statement.bindNull(position);
                        } else if (value instanceof Long) {
                            statement.bindLong(position, (Long) value);
                        } else if (value instanceof Double) {
                            statement.bindDouble(position, (Double) value);
                        } else if (value instanceof String) {
                            statement.bindString(position, (String) value);
                        } else if (value instanceof byte[]) {
                            statement.bindBlob(position, (byte[]) value);
                        }
                    }
                    return transformer.apply(statement);
                }
            // Handles the sync server's reply: parses the JSON body, stores new monitoring
            // settings if they differ and forwards each remote task. syncData is returned
            // unchanged on every path that does not throw.
            case 2:
                {
                    NvsSyncWorker worker = (NvsSyncWorker) this.target;
                    SyncData syncData = (SyncData) this.arg;
                    retrofit2.Response response = (retrofit2.Response) input;

                    Intrinsics.checkNotNullParameter(worker, "this$0");
                    Intrinsics.checkNotNullParameter(syncData, "$syncData");
                    Intrinsics.checkNotNullParameter(response, "bodyResponse");

                    // A null body or an empty body string skips all processing, and syncData is
                    // still returned.
                    okhttp3.ResponseBody body = (okhttp3.ResponseBody) response.body();
                    if (body != null) {
                        String text;
                        try {
                            text = body.string();
                        } catch (java.io.IOException e) {
                            // The checked IOException from reading the body is rethrown unchecked
                            // because apply cannot declare it.
                            throw new java.io.UncheckedIOException(e);
                        }
                        if (text.length() > 0) {
                            // Dates in the body are parsed with this pattern, and JSON field names
                            // must match the Java field names exactly.
                            GsonBuilder parser = new GsonBuilder();
                            parser.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                            parser.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                            parser.disableInnerClassSerialization();
                            SyncResponse syncResponse = parser.create().fromJson(text, SyncResponse.class);

                            worker.logger.info("Got response: {}", syncResponse);
                            if (syncResponse != null) {
                                NvsSyncManager manager = NvsSyncManager.INSTANCE;
                                SyncSettings received = new SyncSettings(1, syncResponse.getMonitored(), syncResponse.getSendingPeriod());
                                SyncSettings current = manager.loadSettings();
                                // Settings are written only when monitoring or the sending period
                                // differs from the stored values. Example: stored (false, 15) and
                                // received (false, 30) updates the row with no throw; received
                                // (true, 15) updates it and then throws.
                                boolean monitoringChanged = current.monitored != received.monitored;
                                boolean periodChanged = current.sendingPeriodMin != received.sendingPeriodMin;
                                if (monitoringChanged || periodChanged) {
                                    manager.getDb().getEventDao().update(received);
                                    if (monitoringChanged) {
                                        NvsSyncManager.logger.info("NVS monitoring is now {}", received.monitored ? "enabled" : "disabled");
                                        if (received.monitored) {
                                            // Thrown after the new settings are saved, so in that
                                            // case the tasks of this response are not forwarded.
                                            throw new MonitoringEnabledException();
                                        }
                                    }
                                }
                                List<RemoteTask> tasks = syncResponse.getTasks();
                                // Each task is passed to NvsSyncManager.events in response order.
                                if (!tasks.isEmpty()) {
                                    for (RemoteTask task : tasks) {
                                        NvsSyncManager.events.accept(task);
                                    }
                                } else {
                                    worker.logger.trace("No tasks");
                                }
                            } else {
                                worker.logger.trace("Null response");
                            }
                        }
                    }
                    return syncData;
                }
            case 4:
                // Delegates to RollOutCenter.pollDstStatus with the session from arg and the
                // Integer input.
                return RollOutCenter.pollDstStatus((RollOutCenter) this.target, (RocSession) this.arg, (Integer) input);
            default:
                {
                    // Turns a NetworkState into an Observable of download results. When offline it
                    // emits an error result; if the task already has a status it replays that;
                    // otherwise it builds a fresh ROC request chain.
                    DstDownloadTask task = (DstDownloadTask) this.target;
                    BehaviorRelay queue = (BehaviorRelay) this.arg;
                    NetworkState network = (NetworkState) input;

                    Logger logger = DstDownloadTask.LOG;
                    Objects.requireNonNull(task);
                    Observable result;
                    if (network.hasNetwork()) {
                        DownloadState status = task.status;
                        // A stored status is emitted as a single item instead of building the
                        // request chain again.
                        if (status != null) {
                            result = Observable.just(status);
                        } else {
                            RocFlowController controller = (RocFlowController) task.controller;
                            // The request chain needs the controller's activity; without one this
                            // branch fails here with a RuntimeException before any request is
                            // built.
                            if (controller.dstActivity == null) {
                                throw new RuntimeException("Activity is null");
                            }
                            // The chain starts from SUCCESS on the io scheduler. It then runs the
                            // DST request, maps its status and contacts the auth server in that
                            // order, each step a flatMap on the previous result, and finally maps
                            // the outcome through ResultMapper.
                            Single start = Single.just(RocResult.SUCCESS).subscribeOn(Schedulers.io());
                            DstRequestHandler requestHandler = new DstRequestHandler(controller, 1);
                            Single requested = start.flatMap(requestHandler);
                            DstStatusMapper statusMapper = new DstStatusMapper(controller);
                            Single checked = requested.flatMap(statusMapper);
                            AuthServerHandler authHandler = new AuthServerHandler(controller);
                            Single authorized = checked.flatMap(authHandler);
                            ResultMapper mapper = ResultMapper.INSTANCE;
                            // The ROC API answers on RxJava 3; the download page's streams are RxJava 2
                            // (bridged as a Publisher).
                            Observable download = Observable.fromPublisher(authorized.map(mapper).toFlowable())
                                    .startWith(RocResult.DOWNLOAD_STARTED)
                                    .filter(new ObservableStep(queue, 3));
                            DownloadResultHandler resultHandler = new DownloadResultHandler(task);
                            // Each result that passes the filter is turned into the emitted value
                            // by a DownloadResultHandler for this task.
                            result = download.map(resultHandler);
                        }
                    } else {
                        // Offline, the task handles ERR_NO_NETWORK and that single value is
                        // emitted.
                        result = Observable.just(task.handleResult(RocResult.ERR_NO_NETWORK));
                    }
                    return result;
                }
        }
    }

    /**
     * Matches a (component, state) pair: it returns true only when both halves equal the ones held
     * here. pair.first and pair.second must be non-null, since equals is called on them.
     */
    @Override
    public final boolean test(Object input) {
        NativeComponent component = (NativeComponent) this.target;
        TaskState state = (TaskState) this.arg;
        Pair pair = (Pair) input;
        int zero = TaskRunningAwait.ZERO_VALUE;

        return pair.first.equals(component) && pair.second.equals(state);
    }

    /**
     * Treats the request as successful only when there is no error and a response exists. The
     * tokens are stored before DONE is reported, so they are already saved when the callback runs.
     */
    @Override
    public final void onTokenRequestCompleted(net.openid.appauth.TokenResponse response, net.openid.appauth.AuthorizationException error) {
        ConnectionFactory factory = (ConnectionFactory) this.target;
        ConnectionFactory.TokenCallback callback = (ConnectionFactory.TokenCallback) this.arg;

        Logger logger = ConnectionFactory.LOG;
        Objects.requireNonNull(factory);
        if (error == null && response != null) {
            factory.securityPrefs.putAuthTokenData(response.accessToken, response.idToken);
            callback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.DONE);
        } else {
            // Every other combination, including a null response with no error, reports ERROR; the
            // error given to the logger may then be null.
            ConnectionFactory.LOG.error("Failed to obtain OAuth token: ", error);
            callback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.ERROR);
        }
    }

    /**
     * Argument order is target, arg, kind; kind fixes which branch apply takes for this instance.
     */
    public ActionHandler(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
