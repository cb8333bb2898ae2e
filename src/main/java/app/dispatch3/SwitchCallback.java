/*
 * Routes callbacks from many unrelated components through one object. The constructor fixes a
 * target and an integer kind. Most interface methods then switch on kind, cast the target and the
 * incoming argument to the types that branch expects, and do that component's work. The branches
 * cover screen updates from observed state, activity results, journal entries for clock drift, an
 * HTTP POST of a gzip-compressed JSON batch, and copying cursor rows into collections. Only the
 * constructing code decides which kind goes with which target type and argument type. Nothing here
 * checks that pairing, so a wrong one fails with ClassCastException at the first cast.
 */
package app.dispatch3;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import app.applist.AppListAdapter;
import app.applist.AppListFragment;
import app.applist.AppListViewModel;
import applock.AppLockInitFragment;
import applock.AppLockInitState;
import app.apk.PoliciesStatusInfo;
import app.callbacks.CallbackDispatcher;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import app.core.PushNotificationRegistrar;
import app.db.export.NodeRepository;
import app.dst.DstFileViewModel;
import app.events.EventType;
import app.hostlist.HostInfoFragment;
import app.lock.LockMonitor;
import app.lock2.TimeoutTimer;
import app.monitor2.StatusChangedEvent;
import app.notification.NotificationType;
import policies.PoliciesFragment;
import policies.PoliciesViewModel;
import app.sip.StatusObserverRegistry;
import app.settings2.CrashHandler;
import app.settings2.StatusStore;
import app.settings2.UtcOffset;
import app.statusui.MainStatusFragment2;
import app.task2.ConnectionCheckTask;
import hostlist.HostListObserver;
import hostlist.HostListViewModel;
import hostlist.UriHandlerOwner;
import install.InstallActivity;
import install.InstallState2;
import install.KeysetupPanel;
import mvp.BaseFragment;
import traffic.stats.TrafficFormatter;
import ui.binding.ListScreenBinding;
import ui.binding.NetworkInfoBinding;
import vpn.task.HostRecord;
import vpn.task.PrivilegeTier;
import vpn.task.TaskEntry;
import vpn.task.TaskType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;

import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.InstallKeysActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment;
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment;
import ru.meldator.vipnetandroidclient.ui.reports.ExportViewModel;
import ru.meldator.vipnetandroidclient.ui.reports.ExportedMakeReportActivity;
import ru.meldator.vipnetcomm.push_notifications.PushNotificationClient;

/**
 * Shared callback object; {@code kind} selects which handler runs on {@code target}.
 */
public final class SwitchCallback
        implements StatusObserverRegistry.ChangeListener, Consumer, io.reactivex.rxjava3.functions.Consumer, NodeRepository.RowMapper,
                   Function, ActivityResultCallback, TimeoutTimer.TimeoutListener,
                   LockMonitor.Listener, Observer, Predicate
{
    /**
     * Each interface method reads its own set of case values. Any value not listed in that
     * method's switch goes to its default branch, which still casts target to one specific type.
     * The field is final, so one instance serves a single branch for its whole life.
     */
    public final int kind;
    /**
     * The object the selected branch acts on, cast per branch. In the cursor-mapping branches it
     * is also the collection that receives the rows, so the caller owns the result and reads it
     * after map returns.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind, which is the reverse of the field order.
     */
    public SwitchCallback(Object obj, int kind)
    {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Ignores both kind and the changed Uri. It re-emits the view model's stored last filter into
     * its filter subject, so whatever is subscribed downstream runs again with an unchanged
     * filter.
     */
    @Override
    public void onChanged(Uri uri)
    {
        UriHandlerOwner handler = (UriHandlerOwner) target;
        Logger observerLog = HostListObserver.LOG;
        // The target must be a UriHandlerOwner that is also a CallbackDispatcher, and that
        // dispatcher's target must be a HostListViewModel. Any mismatch throws ClassCastException
        // here.
        HostListViewModel model = (HostListViewModel) ((CallbackDispatcher) handler).target;
        model.filterSubject.accept(model.lastFilter);
    }

    /**
     * Serves both the RxJava 2 and RxJava 3 Consumer interfaces with one body, so the same kind
     * values apply whichever library delivers the item.
     */
    @Override
    public void accept(Object arg)
    {
        switch (kind) {
            case 2:
                // Registers the push client received as the argument. The log line before the call
                // and the one after it bracket the attempt, so a failing register() leaves only
                // the first line in the log.
                PushNotificationRegistrar reg = (PushNotificationRegistrar) target;
                PushNotificationClient client = (PushNotificationRegistrar.PushClient) arg;
                Logger pushLog = PushNotificationRegistrar.LOG;
                Objects.requireNonNull(reg);
                PushNotificationRegistrar.LOG.info("Registering for PUSH notifications...");
                client.register();
                PushNotificationRegistrar.LOG.info("Registered for PUSH notifications");
                break;
            case 7:
                ConnectionCheckTask task = (ConnectionCheckTask) target;
                UtcOffset utcOff = (UtcOffset) arg;
                Logger connLog = ConnectionCheckTask.LOG;
                // The DISCONNECTED status and the TIMEDIFF notification are issued on every
                // emission, before the duplicate check, so a repeated offset still updates status
                // and notification.
                task.postStatus(ConnectionStatus.DISCONNECTED);
                NotificationType.TIMEDIFF.show(task.context, null);
                // A journal entry is written for the first offset seen, or when its minutes part
                // differs from the previous offset's. For example, two offsets that both report 3
                // minutes produce one entry and then a trace line.
                if (task.pendingCheck == null || utcOff.minutesPart() != task.pendingCheck.minutesPart()) {
                    EventType event_Type = EventType.OUT_OF_SYNC_SERVER;
                    Objects.requireNonNull(utcOff);
                    Date now = new Date();
                    Calendar now2 = Calendar.getInstance();
                    // Server time is the device clock shifted by the offset. With offsetSeconds =
                    // 180, the calendar is set to now plus 180000 ms, which is three minutes
                    // ahead.
                    now2.setTimeInMillis(utcOff.offsetSeconds * 1000 + System.currentTimeMillis());
                    Date serverTime = now2.getTime();
                    // Minutes come from integer division, which truncates toward zero: 90 seconds
                    // gives "1 min" and -90 gives "-1 min".
                    StringBuilder info = new StringBuilder()
                            .append("Timediff: ").append(utcOff.offsetSeconds / 60).append(" min, ")
                            .append("Server time: ");
                    {
                        String serverTimeStr;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(serverTime, "serverTime");
                        // Server time is formatted in UTC with Locale.US, so the digits and field
                        // order do not depend on the device locale or zone.
                        SimpleDateFormat dfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
                        dfUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
                        serverTimeStr = dfUtc.format(serverTime);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(serverTimeStr, "dfUtc.format(this)");
                        String serverDate = info.append(serverTimeStr).append(", ").append("Client time: ").toString();
                        // Client time is formatted with the offset object's own formatter rather
                        // than dfUtc, so its zone is whatever that formatter carries.
                        String localTime = utcOff.isoFormat.format(now);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(localTime, "df.format(this)");
                        info = new StringBuilder(serverDate).append(localTime);
                    }
                    // The journal text takes the form "Timediff: N min, Server time: <UTC time>,
                    // Client time: <local time>".
                    MonitoringJournal.addEvent(event_Type, info.toString());
                } else {
                    ConnectionCheckTask.LOG.trace("Skip reporting repeating timediff {}", utcOff);
                }
                // Stored whether or not the entry was journaled, so the next emission is always
                // compared with the latest offset.
                task.pendingCheck = utcOff;
                break;
            case 11:
                // The Long tick value is ignored; every emission triggers onTimeout once.
                TimeoutTimer obj = (TimeoutTimer) target;
                Long l = (Long) arg;
                Logger logger = TimeoutTimer.log;
                obj.onTimeout();
                break;
            case 15:
                PoliciesViewModel model = (PoliciesViewModel) target;
                PoliciesStatusInfo pstatus = (PoliciesStatusInfo) arg;
                Logger txt = PoliciesViewModel.LOGGER;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(model, "this$0");
                // Status fields are copied one by one into the view model's LiveData. postValue
                // lets this run off the main thread, and observers receive the values later on the
                // main thread.
                model.locked.postValue(pstatus.deviceAdmin);
                model.busy.postValue(pstatus.applyingChanges);
                model.pending.postValue(pstatus.activated);
                model.enabled.postValue(pstatus.knoxLicenseInstalled);
                // The title receives the enum constant's name, so a constant named X posts the
                // string "X", and renaming a constant changes the posted text.
                model.title.postValue(pstatus.state.name());
                break;
            case 16:
                InstallActivity act = (InstallActivity) target;
                StatusChangedEvent event = (StatusChangedEvent) arg;
                Logger logger2 = InstallActivity.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(act, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
                // Moves on to the main activity only when the new state is READY or counts as
                // active. Any other transition is ignored.
                if (event.to == ServiceState.READY || ServiceState.isActive(event.to)) {
                    act.startMainActivity();
                }
                break;
            case 21:
                MainStatusFragment2 frag = (MainStatusFragment2) target;
                StatusChangedEvent stev = (StatusChangedEvent) arg;
                Logger logger3 = MainStatusFragment2.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(frag, "this$0");
                // The event's contents are not inspected; any status change triggers a full
                // refresh of the status views.
                frag.updateStatusViews();
                break;
            case 25:
                NetworkInfoFragment networkFrag = (NetworkInfoFragment) target;
                // Each tick refreshes the traffic figures and the chart; the tick value itself is
                // not used.
                long l2 = ((Long) arg).longValue();
                kotlin.reflect.KProperty<?>[] properties = NetworkInfoFragment.properties;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkFrag, "this$0");
                NetworkInfoBinding networkBinding = networkFrag.binding;
                // A null binding raises UninitializedPropertyAccessException. The same check is
                // repeated before every later binding access.
                if (networkBinding != null) {
                    networkBinding.statusView.invalidate();
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                StatusStore statusStore = networkFrag.statusPrefs;
                if (statusStore == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusPrefs");
                    throw null;
                }
                // When the service is not active, the counters are skipped and the chart is hidden
                // at the end of this branch.
                if (ServiceState.isActive(statusStore.getMainStatus())) {
                    if (networkFrag.isResumed()) {
                        if (networkFrag.getContext() != null) {
                            // Units are loaded only while a context is attached, because
                            // requireContext throws without one.
                            TrafficFormatter.loadUnits(networkFrag.requireContext());
                        }

                        // Shows traffic since the previous tick as a difference between counter
                        // readings. For example, a previous reading of 1000 and a current one of
                        // 5000 formats 4000 bits.
                        long inBitCounter = networkFrag.getCore().getInTrafficCounter();
                        // Delegated fields are read and written through their KProperty entries.
                        // The index must match the field: 0 in counter, 1 in text, 2 peak text, 3
                        // max, 4 peak traffic, 5 out counter, 6 out text.
                        long prevInCounter = ((Number) networkFrag.inTrafficCounter.getValue(NetworkInfoFragment.properties[0])).longValue();
                        String ins = TrafficFormatter.formatBits(inBitCounter - prevInCounter);
                        networkFrag.inTrafficInfo.setValue(NetworkInfoFragment.properties[1], ins);
                        networkBinding = networkFrag.binding;
                        if (networkBinding != null) {
                            networkBinding.inTrafficText.setText((String) networkFrag.inTrafficInfo.getValue(NetworkInfoFragment.properties[1]));
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        // The new baseline is stored only after the difference has been displayed;
                        // reversing these steps would always show a zero delta.
                        networkFrag.inTrafficCounter.setValue(NetworkInfoFragment.properties[0], inBitCounter);
                        long outBitCounter = networkFrag.getCore().getOutTrafficCounter();
                        long prevOutCounter = ((Number) networkFrag.outTrafficCounter.getValue(NetworkInfoFragment.properties[5])).longValue();
                        String outs = TrafficFormatter.formatBits(outBitCounter - prevOutCounter);
                        networkFrag.outTrafficInfo.setValue(NetworkInfoFragment.properties[6], outs);
                        networkBinding = networkFrag.binding;
                        if (networkBinding != null) {
                            networkBinding.outTrafficText.setText((String) networkFrag.outTrafficInfo.getValue(NetworkInfoFragment.properties[6]));
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        networkFrag.outTrafficCounter.setValue(NetworkInfoFragment.properties[5], outBitCounter);
                    }

                    // Resumed state is checked again on its own, separately from the counter block
                    // above.
                    if (networkFrag.isResumed()) {
                        // Fills both raw sample buffers. findPeak receives each raw buffer
                        // together with its scaled buffer, and the scaled buffers are the ones
                        // charted below.
                        networkFrag.getCore().getTrafficChartData(networkFrag.inTrafficSamples, networkFrag.outTrafficSamples);
                        NetworkInfoFragment.Peak peakIn = networkFrag.findPeak(networkFrag.inTrafficSamples, networkFrag.inScaledSamples);
                        NetworkInfoFragment.Peak peakOut = networkFrag.findPeak(networkFrag.outTrafficSamples, networkFrag.outScaledSamples);
                        // The shared scale is the larger of the two peaks. For example, inbound
                        // 0.4 and outbound 2.5 give 2.5.
                        float newMax = Math.max(peakIn.peakValue, peakOut.peakValue);
                        networkFrag.max.setValue(NetworkInfoFragment.properties[3], newMax);
                        long maxTrafficValue = Math.max(peakIn.peakTraffic, peakOut.peakTraffic);
                        networkFrag.maxTraffic.setValue(NetworkInfoFragment.properties[4], maxTrafficValue);
                        String peakTrafficStr = TrafficFormatter.formatBits(((Number) networkFrag.maxTraffic.getValue(NetworkInfoFragment.properties[4])).longValue());
                        networkFrag.maxTrafficInfo.setValue(NetworkInfoFragment.properties[2], peakTrafficStr);
                        networkBinding = networkFrag.binding;
                        if (networkBinding != null) {
                            networkBinding.maxTrafficText.setText((String) networkFrag.maxTrafficInfo.getValue(NetworkInfoFragment.properties[2]));
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        // The chart is shown only when getMax2() exceeds 1.0 and the service is
                        // still active, which requires a fresh status read. A value of exactly 1.0
                        // hides it.
                        if (networkFrag.getMax2() > 1.0F) {
                            StatusStore statusStore2 = networkFrag.statusPrefs;
                            if (statusStore2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusPrefs");
                                throw null;
                            }
                            if (ServiceState.isActive(statusStore2.getMainStatus())) {
                                networkBinding = networkFrag.binding;
                                if (networkBinding == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }

                                // The delayed transition starts only when the container is not yet
                                // visible, so later ticks do not restart the animation.
                                if (networkBinding.chartContainer.getVisibility() != View.VISIBLE) {
                                    networkBinding = networkFrag.binding;
                                    if (networkBinding != null) {
                                        androidx.transition.TransitionManager.beginDelayedTransition(networkBinding.contentLayout, null);
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }

                                    networkBinding = networkFrag.binding;
                                    if (networkBinding != null) {
                                        networkBinding.chartContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
                            } else {
                                networkFrag.hideChart();
                            }
                        } else {
                            networkFrag.hideChart();
                        }

                        // Outbound is added before inbound, and LineData keeps the data sets in
                        // this list order. Both use the same getMax2() scale.
                        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> list0 = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
                        com.github.mikephil.charting.interfaces.datasets.ILineDataSet dataSet = networkFrag.createChartDataSet(networkFrag.outScaledSamples, networkFrag.getMax2(), networkFrag.requireContext().getColor(R.color.traffic_chart_outbound));
                        list0.add(dataSet);
                        dataSet = networkFrag.createChartDataSet(networkFrag.inScaledSamples, networkFrag.getMax2(), networkFrag.requireContext().getColor(R.color.traffic_chart_inbound));
                        list0.add(dataSet);
                        com.github.mikephil.charting.data.LineData chartData = new com.github.mikephil.charting.data.LineData(list0);
                        networkBinding = networkFrag.binding;
                        if (networkBinding != null) {
                            networkBinding.trafficChart.setData(chartData);
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        networkBinding = networkFrag.binding;
                        if (networkBinding != null) {
                            // The chart is invalidated after setData so it redraws with the new
                            // samples.
                            networkBinding.trafficChart.invalidate();
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                } else {
                    networkFrag.hideChart();
                }

                break;
            case 26:
                // Only logs the back press with the fragment's simple class name.
                BaseFragment baseFragment = (BaseFragment) target;
                Logger log = BaseFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                BaseFragment.LOG.trace("backpress \u2192 {}", baseFragment.getClass().getSimpleName());
                break;
            case 27:
                BasePasswordFragment bpFragment = (BasePasswordFragment) target;
                // The Integer delay argument is ignored; the fragment recomputes its attempt delay
                // itself.
                Integer delay = (Integer) arg;
                BasePasswordFragment.Companion companion = BasePasswordFragment.companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bpFragment, "this$0");
                bpFragment.updateAttemptDelay();
                break;
            default:
                // Any kind not listed above is treated as an error callback. The throwable goes to
                // the crash handler, then the export state becomes ERROR through postValue.
                ExportedMakeReportActivity emrAct = (ExportedMakeReportActivity) target;
                Throwable t = (Throwable) arg;
                Logger logger4 = ExportedMakeReportActivity.LOG;
                Objects.requireNonNull(emrAct);
                CrashHandler.handleException("EMRA: rx error", (Throwable) t);
                emrAct.viewModel.getState().postValue(ExportViewModel.ExportState.ERROR);
                break;
        }
    }

    /**
     * The whole switch is wrapped so that any throwable, checked or not, leaves unchanged through
     * rethrow, because Function.apply cannot declare the checked exceptions thrown below.
     */
    @Override
    public Object apply(Object object)
    {
        try {
            switch (this.kind) {
                case 0:
                    z2.c_2 backend = (z2.c_2) target;
                    z2.c_2.a_2 request = (z2.c_2.a_2) object;
                    Objects.requireNonNull(backend);
                    com.google.android.datatransport.runtime.logging.Logging.d("CctTransportBackend", "Making request to: %s", request.a);
                    // Connect timeout is 30000 ms, or 30 seconds, while the read timeout comes
                    // from the backend object.
                    HttpURLConnection urlConnection = (HttpURLConnection) request.a.openConnection();
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(backend.g_2);
                    urlConnection.setDoOutput(true);
                    // Redirects are not followed automatically; the 301, 302 and 307 responses are
                    // returned below with their Location header instead.
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    // The request body is gzip-compressed JSON, and the server may reply
                    // gzip-compressed, which is handled when the response is read.
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The key header is sent only when the request carries a non-null key string.
                    if (apiKey != null) {
                        urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }

                    // This try covers only opening the stream and writing the body. Connection
                    // failures become a 500 result and encoding or I/O failures become a 400
                    // result, both returned with a zero wait rather than thrown.
                    try {
                        OutputStream outputStream = urlConnection.getOutputStream();
                        try {
                            // The nested try blocks close the gzip stream and then the output
                            // stream, and attach any close failure to the primary error as
                            // suppressed, as try-with-resources would.
                            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                i6.d_2 encoder = backend.a;
                                com.google.android.datatransport.cct.internal.BatchedLogRequest eventBatch = request.b;
                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                                i6.e_2 encoderConfig = encoder.a;
                                i6.f_2 jsonWriter = new i6.f_2(bufferedWriter, encoderConfig.h, encoderConfig.i, encoderConfig.j, encoderConfig.k);
                                jsonWriter.f(eventBatch);
                                jsonWriter.h();
                                // Buffered text must be flushed before the gzip stream is closed
                                // below, since closing that stream does not drain a writer layered
                                // on top of it.
                                jsonWriter.b.flush();
                            } catch (Throwable encodeError) {
                                try {
                                    gzipOutputStream.close();
                                } catch (Throwable closeError) {
                                    encodeError.addSuppressed(closeError);
                                }

                                throw encodeError;
                            }

                            // Closing the gzip stream writes its trailer; the underlying output
                            // stream is closed after it.
                            gzipOutputStream.close();
                        } catch (Throwable streamError) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    streamError.addSuppressed(closeError);
                                }
                            }

                            throw streamError;
                        }

                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException connectError) {
                        com.google.android.datatransport.runtime.logging.Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", connectError);
                        return new z2.c_2.b_2(500, null, 0L);
                    } catch (com.google.firebase.encoders.EncodingException | IOException encodeError) {
                        com.google.android.datatransport.runtime.logging.Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", encodeError);
                        return new z2.c_2.b_2(400, null, 0L);
                    }

                    // Reading the response code happens outside the 400/500 catches, so an
                    // IOException here propagates to the outer catch and is rethrown.
                    int responseCode = urlConnection.getResponseCode();
                    com.google.android.datatransport.runtime.logging.Logging.i("CctTransportBackend", "Status Code: " + responseCode);
                    com.google.android.datatransport.runtime.logging.Logging.i("CctTransportBackend", "Content-Type: " + urlConnection.getHeaderField("Content-Type"));
                    com.google.android.datatransport.runtime.logging.Logging.i("CctTransportBackend", "Content-Encoding: " + urlConnection.getHeaderField("Content-Encoding"));
                    // For a redirect, the result carries the code and the Location URL with a zero
                    // wait.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            z2.c_2.b_2 response;
                            try {
                                InputStream inputStream2;
                                // The body is decompressed only when the response declares gzip
                                // encoding; otherwise the raw stream is read.
                                if ("gzip".equals(urlConnection.getHeaderField("Content-Encoding"))) {
                                    inputStream2 = new GZIPInputStream(inputStream);
                                } else {
                                    inputStream2 = inputStream;
                                }

                                try {
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream2));
                                    com.google.android.datatransport.cct.internal.LogResponse body = com.google.android.datatransport.cct.internal.LogResponse.fromJson(bufferedReader);
                                    // On 200, the parsed body supplies the wait before the next
                                    // request, which goes into the result.
                                    response = new z2.c_2.b_2(responseCode, null, body.getNextRequestWaitMillis());
                                } catch (Throwable readError) {
                                    if (inputStream2 != null) {
                                        try {
                                            inputStream2.close();
                                        } catch (Throwable closeError) {
                                            readError.addSuppressed(closeError);
                                        }
                                    }

                                    throw readError;
                                }

                                if (inputStream2 != null) {
                                    inputStream2.close();
                                }
                            } catch (Throwable throwable) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (Throwable closeError) {
                                        throwable.addSuppressed(closeError);
                                    }
                                }

                                throw throwable;
                            }

                            if (inputStream != null) {
                                inputStream.close();
                            }

                            return response;
                        } else {
                            // Any other status yields the code with no URL and a zero wait; for
                            // example, 503 gives (503, null, 0).
                            return new z2.c_2.b_2(responseCode, null, 0L);
                        }
                    } else {
                        String location = urlConnection.getHeaderField("Location");
                        return new z2.c_2.b_2(responseCode, new URL(location), 0L);
                    }
                case 5:
                    // Kinds 5 and 6 delegate straight to static methods that receive the target.
                    return RollOutCenter.applyToSession((RocSession) target, (Integer) object);
                case 6:
                    return RollOutCenter.handleError((RollOutCenter) target, (Throwable) object);
                default:
                    // Any other kind filters the current file list by the search pattern and
                    // returns the filtered result.
                    SearchDstActivity activity = (SearchDstActivity) target;
                    String pattern = (String) object;
                    kotlin.reflect.KProperty<?>[] properties = SearchDstActivity.properties;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                    DstFileViewModel dstFileViewModel = activity.viewModel;
                    if (dstFileViewModel != null) {
                        Object obj2 = dstFileViewModel.filesLiveData.getValue();
                        // Throws NullPointerException if the files LiveData has not been given a
                        // value yet.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(obj2);
                        return activity.filterDataset((List) obj2, pattern);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
            }
        } catch (Throwable undeclared) {
            // Passes the throwable through as-is; rethrow returns nothing and the throw keyword
            // only makes the branch end for the language.
            throw rethrow(undeclared);
        }
    }

    /**
     * Observer callback for LiveData, dispatched on kind.
     */
    @Override
    public void onChanged(Object object)
    {
        switch (kind) {
            case 12:
                AppLockInitFragment appLockFrag = (AppLockInitFragment) target;
                AppLockInitState state = (AppLockInitState) object;
                // Continue is enabled exactly when the entered data is valid.
                appLockFrag.binding.continueButton.setEnabled(state.isDataValid);
                if (appLockFrag.viewModel3.isRepeatStep()) {
                    if (state.isRepeatedDataEqual) {
                        // On the repeat step, a match hides the error with INVISIBLE, which keeps
                        // its layout space. A mismatch shows it in the error color.
                        appLockFrag.binding.errorText.setVisibility(4);
                    } else {
                        appLockFrag.binding.errorText.setVisibility(0);
                        appLockFrag.binding.errorText.setTextColor(appLockFrag.getResources().getColor(R.color.error_text, null));
                        // A mode2 value of 1 selects the PIN mismatch message; any other value
                        // selects the password message.
                        boolean isPinMode = 1 == appLockFrag.mode2;
                        appLockFrag.binding.errorText.setText(isPinMode ? R.string.app_screen_lock_pin_not_equal : R.string.app_screen_lock_password_not_equal);
                    }
                }

                break;
            case 13:
                AppListFragment appList = (AppListFragment) target;
                List apps = (List) object;
                AppListFragment.Companion companion = AppListFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appList, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apps, "apps");
                AppListAdapter adapter = appList.adapter;
                if (adapter != null) {
                    // The adapter's list is replaced, not merged, and then a full data-set change
                    // is signalled.
                    adapter.items = apps;
                    adapter.notifyDataSetChanged();
                    app.applist.AppListBinding listScreen = appList.binding;
                    if (listScreen != null) {
                        ((FrameLayout) listScreen.footer).setVisibility(8);
                        adapter = appList.adapter;
                        if (adapter != null) {
                            // An empty list hides the label and shows the panel; a non-empty list
                            // does the reverse.
                            if (adapter.getItemCount() <= 0) {
                                listScreen = appList.binding;
                                if (listScreen != null) {
                                    listScreen.label.setVisibility(8);
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }

                                listScreen = appList.binding;
                                if (listScreen != null) {
                                    listScreen.panel.setVisibility(0);
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                listScreen = appList.binding;
                                if (listScreen != null) {
                                    listScreen.label.setVisibility(0);
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }

                                listScreen = appList.binding;
                                if (listScreen != null) {
                                    listScreen.panel.setVisibility(8);
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            }

                            AppListViewModel model = appList.getViewModel();
                            // Posts whether the enabled-apps list reports itself active, so the
                            // flag follows each list update.
                            model.onlyEnabledLiveData.postValue(model.getEnabledAppsList().isActive());
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                break;
            case 17:
                InstallKeysActivity activity = (InstallKeysActivity) target;
                InstallState2 state2 = (InstallState2) object;
                InstallKeysActivity.Companion companion2 = InstallKeysActivity.companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // The new state argument is not passed on; the activity reacts through its own
                // change handler.
                activity.onInstallStateChanged();
                break;
            case 22:
                ConnectionCheckFragment connFragment = (ConnectionCheckFragment) target;
                ConnectionStatus s2 = (ConnectionStatus) object;
                Logger log = ConnectionCheckFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s2, "status");
                // The status argument is null-checked, then handed to the fragment unchanged.
                connFragment.updateFragment(s2);
                break;
            case 24:
                IntegrityInfoFragment infoFragment = (IntegrityInfoFragment) target;
                boolean isSuspicious = ((Boolean) object).booleanValue();
                Logger integrityLog = IntegrityInfoFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(infoFragment, "this$0");
                // The dialog opens only for true; false does nothing.
                if (isSuspicious) {
                    infoFragment.showInfoDialog();
                    break;
                }

                break;
            default:
                HostInfoFragment hostInfoFrag = (HostInfoFragment) target;
                boolean vpnStart = ((Boolean) object).booleanValue();
                Logger hostLog = HostInfoFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hostInfoFrag, "this$0");
                break;
        }
    }

    /**
     * Activity result callback, dispatched on kind.
     */
    @Override
    public void onActivityResult(Object object)
    {
        switch (kind) {
            case 8:
                BaseAppLockActivity appLockActivity = (BaseAppLockActivity) target;
                ActivityResult appLockresult = (ActivityResult) object;
                int ZERO = BaseAppLockActivity.ZERO;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appLockActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appLockresult, "result");
                // Result code 0 is Activity.RESULT_CANCELED, so cancelling the launched screen
                // closes this activity.
                if (appLockresult.getResultCode() == 0) {
                    appLockActivity.finish();
                }

                break;
            case 14:
                PoliciesFragment policies = (PoliciesFragment) target;
                // The Boolean result is ignored; the policy chooser opens regardless.
                Boolean b = (Boolean) object;
                Logger log = PoliciesFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(policies, "this$0");
                policies.choosePolicies();
                break;
            case 18:
                KeysetupActivity setupActivity = (KeysetupActivity) target;
                ActivityResult setupResult = (ActivityResult) object;
                Logger log2 = KeysetupActivity.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(setupActivity, "this$0");
                // Result code -1 is Activity.RESULT_OK, which moves on to the main activity.
                if (setupResult.getResultCode() == -1) {
                    KeysetupActivity.LOG.debug("Child keysetup finishied OK, switching to main activity");
                    setupActivity.startMainActivity();
                } else {
                    KeysetupActivity.LOG.debug("Child keysetup cancelled");
                    // After a cancel, this activity finishes only when hasMultipleAvailable() is
                    // false; otherwise it stays open.
                    if (!KeysetupPanel.hasMultipleAvailable()) {
                        setupActivity.finish();
                    }
                }

                break;
            default:
                ManualKeysetupActivity manualActivity = (ManualKeysetupActivity) target;
                ActivityResult manualResult = (ActivityResult) object;
                kotlin.reflect.KProperty<?>[] properties = ManualKeysetupActivity.properties;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manualActivity, "this$0");
                // The result code and the data Intent are forwarded as they are, and the Intent
                // may be null.
                manualActivity.onKeysetupResult(manualResult.getResultCode(), manualResult.getData());
                break;
        }
    }

    /**
     * Ignores kind and the emitted Integer. It passes items while the bar's progress is below
     * 15000, so 14999 passes and 15000 does not.
     */
    @Override
    public boolean test(Object object)
    {
        LinearProgressBar progress = (LinearProgressBar) target;
        Integer value = (Integer) object;
        Logger log = LinearProgressBar.log;
        return progress.getProgress() < 15000;
    }

    /**
     * Copies rows into the target collection and returns null; callers read the target afterwards.
     */
    @Override
    public Object map(Cursor cursor)
    {
        switch (kind) {
            case 3:
                HostRecord host = (HostRecord) target;
                Logger log = NodeRepository.log;
                // The do-while reads the current row before advancing, so the cursor must already
                // be on a valid row. It consumes every row through to the end.
                do {
                    // Column indexes are looked up on every row, and a missing column throws
                    // IllegalArgumentException.
                    int taskCol = cursor.getColumnIndexOrThrow("Task");
                    TaskType task = TaskType.fromCode(cursor.getInt(taskCol));
                    int privilegeCol = cursor.getColumnIndexOrThrow("Authority");
                    PrivilegeTier privilege = PrivilegeTier.fromCode(cursor.getInt(privilegeCol));
                    TaskEntry entry = new TaskEntry(task, privilege);
                    // Entries are appended to the host's existing task list, with no duplicate
                    // check.
                    host.tasks.add(entry);
                } while (cursor.moveToNext());

                return null;
            default:
                // The default branch appends each row's "_id" value as a string to the target
                // list.
                List<String> lst = (List<String>) target;
                Logger logger = NodeRepository.log;
                do {
                    int idCol = cursor.getColumnIndexOrThrow("_id");
                    lst.add(cursor.getString(idCol));
                } while (cursor.moveToNext());

                return null;
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
