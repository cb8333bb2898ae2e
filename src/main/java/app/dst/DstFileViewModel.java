/*
 * Finds .dst files under external storage and tracks their decryption results for the UI. The
 * constructor starts a recursive scan on the io scheduler; each found file becomes a row in files,
 * and a copy of that list is posted to filesLiveData. loadingLiveData stays true until the scan
 * completes. Requests pushed into the static pending relay are decrypted one at a time on the
 * single worker thread. checked then writes each result onto the matching row. The scan and worker
 * threads both touch files, so both lock it. onCleared disposes both subscriptions.
 */
package app.dst;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import ru.meldator.vipnetandroid.core.CheckDstInfo;
import ru.meldator.vipnetandroid.core.NativeCore;
import app.dispatch2.MultiHandler;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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


public final class DstFileViewModel extends ViewModel {

    public final static org.slf4j.Logger LOG = LoggerFactory.getLogger(DstFileViewModel.class);

    /**
     * Static, so every instance subscribes to the same relay, and only requests pushed after that
     * subscription reach it.
     */
    public static PublishRelay<DstRequest> pending = PublishRelay.create();
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public ArrayList<DstItem> files = new ArrayList<>();
    public LambdaObserver<File> scanSubscription = null;
    public MutableLiveData<List<DstItem>> filesLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    @Inject
    public NativeCore core;

    public LambdaObserver<Object> dstObserver;

    public DstFileViewModel() {
        // The injected field is filled by hand from the application component, so core is set
        // before the decrypt chain below calls it.
        this.core = ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getCoreSettings();

        // setValue delivers the empty list at once but must run on the main thread; the later
        // updates come from other threads and use postValue.
        filesLiveData.setValue(new ArrayList<>(files));
        loadingLiveData.postValue(true);

        final StorageLocation loc = StorageLocation.INTERNAL_STORAGE;

        Scheduler scanScheduler = Schedulers.io();
        LambdaObserver<File> scanObserver = new LambdaObserver<File>(
                d -> {
                    addFileToList(d);
                },
                this::handleErrors,
                this::scanComplete, Functions.emptyConsumer());
        // The scan of the whole location ends the stream, which hides the progress (scanComplete).
        Observable.<File>create(emitter -> {
                    // The scanner emits every matching file in the tree through onNext, and
                    // onComplete follows only after the whole walk returns.
                    new DstScanner(emitter, "*.dst").scanDirectory(loc.directory);
                    emitter.onComplete();
                })
                .subscribeOn(scanScheduler).subscribeOn(scanScheduler).subscribe(scanObserver);
        scanSubscription = scanObserver;

        // The executor has one thread, so requests are decrypted one after another in arrival
        // order.
        Observable<DstRequest> onWorker = pending.subscribeOn(Schedulers.from(worker)).observeOn(Schedulers.from(worker));
        Observable<DstRequest> decryptRequests = onWorker.doOnNext(request -> LOG.debug("dst decrypt requested: {}", request))
                .map(request -> request);

        LambdaObserver<Object> decryptObserver = new LambdaObserver<>(
                res -> LOG.info("file decrypted: {}", res),
                t -> LOG.error("decrypt failed", t),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        Objects.requireNonNull(decryptObserver, "observer is null");
        // Each request is logged as started, decrypted from its file path and password, logged
        // as finished, then logged by decryptObserver. Unexpected subscribe failures are reported
        // and rethrown as NullPointerException.
        try {
            decryptRequests
                    .doOnNext(request -> LOG.debug("dst decrypt started: {}", request))
                    .map((DstRequest request) -> (Object) checked(request.file, core.dstDecrypt(request.file.toString(), request.password)))
                    .doOnNext(res -> LOG.debug("dst decrypt finished: {}", res))
                    .subscribe(decryptObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
        // The observer is kept so onCleared can dispose it; otherwise a cleared model would go on
        // handling requests from the static relay.
        dstObserver = decryptObserver;
    }

    @Override
    public final void onCleared() {
        // Disposing stops the scan's callbacks, so a cleared model no longer adds rows or posts to
        // its LiveData.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        scanSubscription = null;
        if (dstObserver != null) {
            dstObserver.dispose();
        }
        dstObserver = null;
        LOG.debug("on cleared called");
    }

    void handleErrors(Throwable t) {
        LOG.error("DST scanner failed", t);
    }
    /**
     * This runs on the io thread that completes the scan, hence postValue.
     */
    void scanComplete() {
        loadingLiveData.postValue(false);
    }

    /** A file's check came back: its row takes the result (OK or ERROR). */
    CheckDstInfo checked(File file, CheckDstInfo info) {
        // This runs on the worker thread while addFileToList runs on the io thread, so both lock
        // files.
        synchronized (files) {
            for (int i = 0; i < files.size(); i++) {
                DstFile dst = files.get(i).first;
                // Every row with an equal path is updated; if none matches, nothing changes and
                // info is still returned to the observer.
                if (dst.file.equals(file)) {
                    dst.checkInfo = info;
                    // Swaps in a new item for the same DstFile; filesLiveData is not reposted
                    // here, so the change reaches the UI only through notifyChanged.
                    files.set(i, DstItem.create(dst));
                    dst.notifyChanged();
                }
            }
        }
        return info;
    }
    void addFileToList(File f) {
        DstItem fileItem = DstItem.create(new DstFile(f));
        fileItem.first.listener = new MultiHandler(this, 19);
        LOG.trace("found {}, modified {}", fileItem, lastModifiedStr(f));
        synchronized (files) {
            files.add(fileItem);
            // A snapshot of the list is posted each time, so observers get each addition.
            filesLiveData.postValue(new ArrayList<>(files));
        }
    }

    private String lastModifiedStr(File f) {
        // A file that is missing or unreadable reports a time of 0, which formats as the epoch in
        // the default time zone.
        return DateFormat.getDateTimeInstance().format(new Date(f.lastModified()));

    }

}
