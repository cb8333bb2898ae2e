/*
 * Holds two untyped slots, head and tail, whose meaning is set by the constructor or by the
 * caller, and each method casts them to what its own role needs. The roles are a JSON response
 * converter (Gson, TypeAdapter), a synchronized singly linked queue of Node (first and last node),
 * providers building a VpnController or a ReportSource, an ACRA report approver (Context,
 * SenderScheduler), a broadcast source (application context, IntentFilter), and a message digest
 * wrapper (algorithm name, MessageDigest). Each method casts the slots without checking, so a
 * method must only be called on an instance set up for its role.
 */
package app.broadcast;

import android.content.Context;
import android.content.IntentFilter;

import api.response.ResultMapper;

import app.di.AppStartup;
import app.di.VpnController;
import app.di2.ConfigHolder;
import app.key.Node;
import app.scheduler.JobReportScheduler;
import org.acra.scheduler.SenderScheduler;


import kotlin.jvm.internal.Intrinsics;

import org.acra.config.CoreConfiguration;


import javax.inject.Provider;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;


import org.acra.ACRA;
import org.acra.scheduler.SenderSchedulerFactory;


import reports.ContextSource;
import reports.ReportOptions;
import reports.ReportSource;

import supply.Supplier;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

public final class ReportHub implements Supplier, ResultMapper, api.general.Digest, Provider {

    // What these hold depends on the constructor that created the instance.
    public Object head;
    public Object tail;

    public ReportHub(final Object head, final Object tail) {
        this.head = head;
        this.tail = tail;
    }

    @Override
    public final Object convert(final Object body) throws IOException {
        final ResponseBody holder = (ResponseBody) body;
        final Gson codec = (Gson) head;
        // The body's reader decodes with the charset of its content type, UTF-8 when none is given.
        final JsonReader jsonReader = codec.newJsonReader(holder.charStream());
        final Object result;
        try {
            result = ((TypeAdapter) tail).read(jsonReader);
            // END_DOCUMENT is the token for the end of the document
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            holder.close();
        }
        return result;
    }

    /**
     * Links the node after the current tail. Head and tail are both null when the queue is empty,
     * or both set; a head without a tail is rejected as a broken state. notifyAll wakes threads
     * waiting in take.
     */
    public final synchronized void append2(final Node node) {
        final Node last = (Node) tail;
        if (last != null) {
            last.next = node;
            tail = node;
        } else if ((Node) head != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            tail = node;
            head = node;
        }
        notifyAll();
    }

    /**
     * Removes and returns the first node, or null when the queue is empty. When the last node is
     * removed, tail is cleared as well, so head and tail become null together.
     */
    public final synchronized Node poll() {
        final Node first = (Node) this.head;
        if (first != null && (this.head = first.next) == null) {
            tail = null;
        }
        return first;
    }

    @Override
    public final Object get() {
        final ConfigHolder module = (ConfigHolder) head;
        final AppStartup appStartup = (AppStartup) ((Provider) tail).get();
        Objects.requireNonNull(module);
        return new VpnController();
    }

    /**
     * Waits at most once, for up to one second, when the queue is empty, and then polls. It can
     * return null if no node arrived in that time, so callers must handle null.
     */
    public final synchronized Node take() throws InterruptedException {
        if ((Node) head == null) {
            wait(1000L);
        }
        return poll();
    }

    /**
     * Moves a given report into the app's private ACRA-approved folder under the same file name
     * and logs a warning if the rename fails. Sending is scheduled in every case, and a null
     * report only triggers the scheduling.
     */
    public final void approveReport(final File report, final boolean deleteOtherReports) {
        if (report != null) {
            if (ACRA.DEV_LOGGING) {
                ACRA.log.d(ACRA.LOG_TAG, "Mark " + report.getName() + " as approved.");
            }
            final File dir = ((Context) head).getDir("ACRA-approved", 0);
            Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(APPROVED_FOLDER_NAME, Context.MODE_PRIVATE)");
            final File dest = new File(dir, report.getName());
            if (!report.renameTo(dest)) {
                ACRA.log.w(ACRA.LOG_TAG, "Could not rename approved report from " + report + " to " + dest);
            }
        }
        if (ACRA.DEV_LOGGING) {
            ACRA.log.d(ACRA.LOG_TAG, "Schedule report sending");
        }
        ((SenderScheduler) tail).scheduleReportSending(deleteOtherReports);
    }

    public ReportHub(final Context context, final IntentFilter intentFilter) {
        // Keeps the application context rather than the given one, so a registered receiver does
        // not hold on to a shorter-lived context.
        head = context.getApplicationContext();
        tail = intentFilter;
    }

    /**
     * Stores only the algorithm name. The MessageDigest itself is created in initDigest, which
     * must run before update2 or digest2.
     */
    public ReportHub(final String hashType) throws NoSuchAlgorithmException {
        head = hashType;
        // Fails early when the algorithm is not available.
        MessageDigest.getInstance(hashType);
    }

    public ReportHub(final Context context, final CoreConfiguration config) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(config, "config");
        // The approved-reports folder is taken from this context.
        head = context;
        // Uses the first enabled SenderSchedulerFactory plugin and warns when more than one is
        // enabled. With none enabled it falls back to a JobReportScheduler.
        final List configs = config.getPluginLoader().loadEnabled(config, SenderSchedulerFactory.class);
        if (configs.isEmpty()) {
            tail = new JobReportScheduler(context, config);
        } else {
            tail = ((SenderSchedulerFactory) configs.get(0)).create(context, config);
            if (configs.size() > 1) {
                ACRA.log.w(ACRA.LOG_TAG, "More than one SenderScheduler found. Will use only "
                        + ((SenderScheduler) tail).getClass().getSimpleName());
            }
        }
    }

    /**
     * Leaves both slots null, which append2 and poll treat as an empty queue.
     */
    public ReportHub() {
    }

    @Override
    public final Object provide() {
        // Takes the context from the ContextSource in head and the ReportOptions from the Supplier
        // in tail.
        final Context context = ((ContextSource) (Supplier) head).context();
        return new ReportSource(context, (ReportOptions) ((Supplier) tail).provide());
    }

    @Override
    public final void initDigest() {
        try {
            // Creates a fresh MessageDigest, so calling this again discards any bytes fed so far.
            this.tail = MessageDigest.getInstance((String) this.head);
        } catch (final NoSuchAlgorithmException ex) {
            // The algorithm was already checked by the constructor.
        }
    }

    @Override
    public final byte[] digest2() {
        // Finishing the hash also resets the MessageDigest, so later update2 calls start a new
        // hash.
        return ((MessageDigest) tail).digest();
    }

    @Override
    public final void update2(final byte[] input, final int len) {
        ((MessageDigest) this.tail).update(input, 0, len);
    }
}
