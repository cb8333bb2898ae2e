package app.dst;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import app.binaries.ResourceUtils;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroid.core.NativeCore;

import b9.k_2;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

import s8.n_2;
import s8.p_2;

/**
 * Scans storage for *.dst files when created and feeds pending decrypt requests through
 * core.dstDecrypt. Both subscriptions are kept so onCleared can close them.
 */
public final class DstFileViewModel extends ViewModel {

    public final static org.slf4j.Logger LOG = LoggerFactory.getLogger(DstFileViewModel.class);

    /**
     * Static, so requests placed here from anywhere reach every live view model that subscribed.
     */
    public static b8.c_2<DstRequest> pending = new b8.c_2<>();
    /**
     * A single thread runs decrypt requests one at a time, in submission order.
     */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public ArrayList<DstItem> files = new ArrayList<>();
    public k_2 scanSubscription = null;
    public u_2<List<DstItem>> filesLiveData = new u_2<>();
    public u_2<Boolean> loadingLiveData = new u_2<>();
    @Inject
    public NativeCore core;

    public k_2 dstObserver;

    public DstFileViewModel() {
        AppInjectorHolder.getInjector().inject(this);

        filesLiveData.j(files);
        loadingLiveData.k(true);

        // Only this location is scanned; DstScanner descends into all of its subdirectories.
        final StorageLocation loc = StorageLocation.INTERNAL_STORAGE;

        p_2 scanScheduler = p9.a_2.c;
        k_2 scanObserver = new k_2<File>(
                d -> {
                    addFileToList(d);
                },
                this::handleErrors,
                this::scanComplete);
        new f9.e_2<File>(emitter -> new DstScanner(emitter, "*.dst").scanDirectory(loc.directory))
                .F(scanScheduler).F(scanScheduler).f(scanObserver);
        // Kept so onCleared can stop a scan that is still running.
        scanSubscription = scanObserver;

        s8.k_2 onWorker = pending.F(new i9.d_2(worker)).x(new i9.d_2(worker));
        n_2 decryptRequests = new f9.i_2<>(onWorker, request -> LOG.debug("dst decrypt requested: {}", request))
                .m(request -> request);

        k_2 decryptObserver = new k_2<>(
                res -> LOG.info("file decrypted: {}", res),
                t -> LOG.error("decrypt failed", t),
                z8.a_2.c);
        Objects.requireNonNull(decryptObserver, "observer is null");
        // Each stage wraps the downstream observer and subscribes it upstream;
        // unexpected failures are reported and rethrown as NullPointerException.
        try {
            // Stages are built from the last one back to the first. Each request is logged as
            // started, decrypted from its file path and password, logged as finished, then logged
            // by decryptObserver.
            f9.i_2.a_2 resultStage = new f9.i_2.a_2<>(decryptObserver,
                    res -> LOG.debug("dst decrypt finished: {}", res), z8.a_2.d, z8.a_2.c, z8.a_2.c);
            Objects.requireNonNull(resultStage, "observer is null");
            try {
                f9.t_2.a_2 decryptStage = new f9.t_2.a_2<>(resultStage,
                        (DstRequest request) -> core.dstDecrypt(request.file.toString(), request.password));
                Objects.requireNonNull(decryptStage, "observer is null");
                try {
                    decryptRequests.f(new f9.i_2.a_2<>(decryptStage,
                            request -> LOG.debug("dst decrypt started: {}", request), z8.a_2.d, z8.a_2.c, z8.a_2.c));
                } catch (NullPointerException e) {
                    // Null-check failures pass through unchanged.
                    throw e;
                } catch (Throwable e) {
                    // Any other failure is reported, then wrapped as a NullPointerException with
                    // the original as its cause.
                    wc.d_2.A(e);
                    o9.a_2.c(e);
                    NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                wc.d_2.A(e);
                o9.a_2.c(e);
                NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            wc.d_2.A(e);
            o9.a_2.c(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
        // Set only after the whole chain subscribed without throwing.
        dstObserver = decryptObserver;
    }

    @Override
    public final void onCleared() {
        // Closed and cleared so neither chain delivers into a cleared model.
        ResourceUtils.close(scanSubscription);
        scanSubscription = null;
        ResourceUtils.close(dstObserver);
        dstObserver = null;
        LOG.debug("on cleared called");
    }

    void handleErrors(Throwable t) {
        LOG.error("DST scanner failed", t);
    }
    void scanComplete() {
    }
    void addFileToList(File f) {
        DstItem fileItem = new DstItem(
                f.getName(), f.getParent(), f.getAbsolutePath(), false,
                f.getAbsoluteFile(), f,
                lastModifiedStr(f),
                f
        );

        // The "rootnavitem" entry is added with the first file found, so it always comes first. If
        // nothing matches, the list stays empty.
        if (files.isEmpty()) {
            files.add(new DstItem("rootnavitem", null, "rootnavitem", true, null, null, "", null));
        }
        files.add(fileItem);
        // The same list instance is posted each time, so observers see later additions too.
        filesLiveData.k(files);
    }

    private String lastModifiedStr(File f) {
        // Uses the default locale and time zone. A missing file reports 0, which formats as the
        // epoch.
        return DateFormat.getDateTimeInstance().format(new Date(f.lastModified()));

    }

}
