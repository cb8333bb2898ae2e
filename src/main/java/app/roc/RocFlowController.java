/*
 * Drives the ROC setup screens: it tracks the current RocPage, toggles the page presenters kept in
 * pageHandlers, caches a RocSession built from the stored server and token, starts the auth-server
 * lookup, handles OAuth results and runs the password countdown before the DST install. Page
 * changes go through setPage, which also resets password state, remembers interruptions and
 * replays a pending install when the interrupt page is left. DST progress and countdown timing are
 * persisted through RocPrefs. The activity is reached through dstActivity, which may be null, so
 * an install request made without it is remembered in installPending.
 */
package app.roc;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.io.File;

import io.reactivex.rxjava3.disposables.Disposable;
import net.openid.appauth.AuthorizationRequest;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import mvp.BaseActivity;
import mvp.Presenter;



import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.password.AuthContext;
import app.password.PasswordCountdown;
import app.password.RemainingCountdown;



import app.binaries.ResourceUtils;

import app.melvator.AuthPagePresenter;
import app.melvator.AuthPageState;
import app.melvator.ActionConsumer;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenterApi;


import app.settings2.AppPaths;
import app.settings2.FeatureFlags;


import app.di.VpnController;

public final class RocFlowController implements BaseActivity, AuthContext {
    public static final Logger log = LoggerFactory.getLogger(RocFlowController.class);
    public static final Logger logger = log;
    /** Sends the install DST request to the activity once the ROC steps are done. */
    public final InstallRequest installRequest = new InstallRequest();
    public PasswordCountdown countdown;
    public File dstFile;
    /**
     * When true, the step after the key download sends the install request instead of showing the
     * password page.
     */
    public boolean dstInstallMode;
    public DstActivity dstActivity;
    public final Context context;
    public NativeCore coreSettings;
    public RocPage page;
    /**
     * Presenters keyed by a page's fragmentClass; setPageActive skips pages with no entry.
     */
    public HashMap<Class, Presenter> pageHandlers = new HashMap<>();
    /**
     * Set while PAGE_INTERRUPT is current; leaving that page clears it and may replay a pending
     * install.
     */
    public boolean interrupted = false;
    /**
     * Sign-in step: starts at 1, is 3 while the auth server is requested, 2 after a status with
     * ordinal 0, and back to 1 after error statuses or an interrupt from the login page.
     */
    public int authStep = 1;
    /**
     * True when an install request found no activity; cleared at the start of sendPasswordRequest,
     * InstallRequest.send and clearDst.
     */
    public boolean installPending;
    public FeatureFlags keyProvider;
    public ConnectionFactory authManager;
    /** The authorization request sent to the browser, until its redirect comes back. */
    public AuthorizationRequest pendingAuth;
    /**
     * Lookup subscription; released by AuthServerHandler once the address arrives, or by setPage
     * when a page other than login is set.
     */
    public Disposable authServerSubscription;
    /** The delayed step after a DST download succeeded (DstDownloadTask), until it runs. */
    public io.reactivex.internal.observers.LambdaObserver pendingTask;
    public RocPrefs prefs;
    public Disposable passwordSubscription;
    public final AppPaths rocService;
    public final RollOutCenterApi api;
    public VpnController storage;
    /**
     * Cached session; createSession rebuilds it when the server or the stored token changes.
     */
    public RocSession session;
    public RocPage previousPage;

    public RocFlowController(AppPaths appPaths,
                      RollOutCenterApi api,
                      VpnController storage,
                      ConnectionFactory authManager,
                      Context context,
                      NativeCore coreSettings,
                      FeatureFlags keyProvider,
                      RocPrefs prefs) {
        this.rocService = appPaths;
        this.api = api;
        this.storage = storage;
        this.authManager = authManager;
        this.context = context;
        this.prefs = prefs;
        this.coreSettings = coreSettings;
        this.keyProvider = keyProvider;
        this.countdown = new PasswordCountdown(prefs, new DstStatusMapper(this));
    }

    @Override
    public int getCountdownSeconds() {
        // Gives 0 instead of failing when no countdown exists.
        if (countdown == null) {
            return 0;
        }
        return countdown.remainingSec;
    }

    public void clearDst() {
        // Resetting the persisted state to 0 means awaitDstInstall with threshold 2 downloads
        // again.
        prefs.setDstState(0);
        prefs.clearDstData();
        if (dstFile != null) {
            // The file is known only after AuthServerHandler.apply has set it; the result of
            // delete is ignored.
            dstFile.delete();
        }
        installPending = false;
    }

    public Single<RocResult> awaitDstInstall(RocResult result, int lookForStatus, Single<RocResult> dstRequest) {
        // Example: stored state 3 with lookForStatus 2 returns SUCCESS without subscribing to
        // dstRequest; state 2 or below falls through.
        if (getDstState() > lookForStatus) {
            return Single.just(RocResult.SUCCESS);
        }
        // A non-SUCCESS result from the earlier step is passed on unchanged; only SUCCESS runs the
        // request, whose success goes to a DstRequestHandler built with 2.
        return result != RocResult.SUCCESS ? Single.just(result) : dstRequest.doOnSuccess(new DstRequestHandler(this, 2));
    }

    public void resetPassword(boolean keepPassword, boolean fromInterrupt) {
        // Always runs first: the download presenter becomes active only when fromInterrupt is
        // true.
        setPageActive(RocPage.PAGE_DOWNLOAD, fromInterrupt);

        // Keeping the password stops here, leaving the countdown and DST data untouched.
        if (keepPassword) {
            return;
        }
        ResourceUtils.close(passwordSubscription);
        passwordSubscription = null;
        // Full reset: the password subscription, DST data and countdown all go, the timer returns
        // to 60 seconds and the stored start to 0, so the next sendPasswordRequest starts a fresh
        // minute.
        clearDst();
        setPageActive(RocPage.PAGE_PASSWORD, false);
        PasswordCountdown countdown = this.countdown;
        ResourceUtils.close(countdown.subscription);
        countdown.subscription = null;
        countdown.remainingSec = 60;
        countdown.prefs.setPswCountdownStartSec(0L);
        PasswordCountdown.LOG.trace("Countdown timer stopped");
    }

    public RocSession requireSession() {
        String rocServer = prefs.getRocServer();
        // Callers such as requestAuthServer and AuthServerHandler.apply get this exception
        // synchronously.
        if (TextUtils.isEmpty(rocServer)) {
            throw new IllegalStateException("ROC server is null");
        }
        if (createSession(rocServer) == null) {
            throw new IllegalStateException("RocSession is unavailable");
        }
        return session;
    }

    public RocSession createSession(String rocServer) {
        // a sign-in since the session was made: the next requests carry the new token
        if (session != null && !TextUtils.equals(prefs.getAuthToken(rocServer), session.getAuthToken())) session = null;
        // A changed server also forces a new session: with a session cached for server A, a call
        // with B replaces it with one for B.
        if (session == null || !rocServer.equals(session.getServer())) {
            try {
                session = new RocSession(rocServer, prefs.getAuthToken(rocServer), keyProvider.isIgnoreRocSsl());
            } catch (Exception e) {
                log.error("Failed to create RocSession: ", e);
                // session keeps its earlier value, which is null if the token check above cleared
                // it, so requireSession then throws.
                return null;
            }
        }
        return session;
    }

    public void sendPasswordRequest() {
        // Cleared first, so leaving the interrupt page later does not replay this request.
        installPending = false;
        if (!dstInstallMode) {
            log.debug("Send password request");

            PasswordCountdown countdown = this.countdown;
            Disposable subscription = countdown.subscription;
            // A running countdown is not restarted, so repeated calls keep its remaining time; the
            // password page is still shown.
            if (subscription != null && !subscription.isDisposed()) {
                PasswordCountdown.LOG.debug("Countdown time is already started");
            } else {
                int remainingSec = countdown.remainingSec;
                // Chain: interval -> take -> map to remaining seconds -> tick handler -> observer
                Observable<Long> ticks = Observable.interval(1L, TimeUnit.SECONDS).take(remainingSec + 1);
                RemainingCountdown toRemaining = new RemainingCountdown(remainingSec);
                ActionConsumer onTick = new ActionConsumer(countdown, 1);
                LambdaObserver<Integer> observer = new LambdaObserver<>(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
                // Chain: interval -> take -> map to remaining seconds -> tick handler -> observer
                ticks.map(toRemaining)
                        .doOnNext(onTick)
                        .subscribe(observer);
                // The observer is also the Disposable, so resetPassword and the running check
                // above can stop or inspect it.
                countdown.subscription = observer;
                // Stores when the 60-second window began: with 45 seconds left the stored start is
                // now minus 15; with 60 left it is now.
                countdown.prefs.setPswCountdownStartSec(Utils.currentTimeSec() + remainingSec - 60L);
                PasswordCountdown.LOG.trace("Countdown timer started. Remaining sec: {}", Integer.valueOf(remainingSec));
            }
            setPage(RocPage.PAGE_PASSWORD, true);
        } else {
            log.debug("Send install DST request");
            installRequest.send();
        }
    }

    /**
     * Opens the manual report screen so the user can send support info about a failed ROC step.
     */
    public void sendSupportInfo(String message, boolean fromInterrupt) {
        log.info("Support info requested (interrupt={}): {}", fromInterrupt, message);
        // Without an activity the request is only logged.
        if (dstActivity != null) {
            dstActivity.startActivity(new android.content.Intent(dstActivity,
                    ru.meldator.vipnetandroidclient.ui.reports.ManualReportActivity.class));
        }
    }

    public void goToInterrupt() {
        // Interrupting from the login page restarts sign-in at step 1.
        if (page == RocPage.PAGE_LOGIN) {
            authStep = 1;
        }
        // Deactivates the interrupt presenter first; setPage then marks the download presenter
        // active because the target is the interrupt page.
        setPageActive(RocPage.PAGE_INTERRUPT, false);
        setPage(RocPage.PAGE_INTERRUPT, true);
    }

    public void handleOAuthResult(ConnectionFactory.TokenCallback.TokenStatus status) {
        // Results arriving on any other page are dropped, so a late browser return after
        // navigating away changes nothing.
        if (page != RocPage.PAGE_LOGIN) {
            log.debug("Skip OAuth redirect result because not on login page");
            return;
        }
        AuthPagePresenter presenter = (AuthPagePresenter) pageHandlers.get(RocPage.PAGE_LOGIN.fragmentClass);
        // The login presenter must be registered, otherwise this throws NullPointerException.
        Objects.requireNonNull(presenter);
        // Dispatch on the declaration order of the token status
        switch (status.ordinal()) {
            case 0: {
                RocFlowController controller = (RocFlowController) presenter.flow;
                controller.authStep = 2;
                // Because the new page is not login, setPage also closes any remaining auth-server
                // subscription.
                controller.setPage(RocPage.PAGE_DOWNLOAD, true);
                final AuthPageState openBrowserState = AuthPageState.OPEN_BROWSER;
                presenter.stateConsumer.accept(openBrowserState);
            }
            break;
            case 1: {
                final AuthPageState state = AuthPageState.IN_PROGRESS;
                presenter.stateConsumer.accept(state);
            }
            break;
            case 2: {
                RocFlowController controller = (RocFlowController) presenter.flow;
                // Ordinals 2 and 3 both put sign-in back to step 1; ordinal 1 leaves the step
                // unchanged and higher ordinals are ignored.
                controller.authStep = 1;
                final AuthPageState errorState = AuthPageState.ERROR;
                presenter.stateConsumer.accept(errorState);
            }
            break;
            case 3: {
                RocFlowController controller = (RocFlowController) presenter.flow;
                controller.authStep = 1;
                final AuthPageState errorState = AuthPageState.ERROR_NO_BROWSER;
                presenter.stateConsumer.accept(errorState);
            }
            break;
        }
    }

    public void setPageActive(RocPage rocPage, boolean active) {
        Presenter baseFragment = pageHandlers.get(rocPage.fragmentClass);
        if (baseFragment != null) {
            baseFragment.setActive(active);
        }
    }

    public void requestAuthServer() {
        // Step 3 is set before requireSession, which may throw and leave the step at 3.
        authStep = 3;
        Single<String> authServer = api.getAuthServer(requireSession());
        AuthServerHandler fn = new AuthServerHandler(this);
        // Only a value handler is given; AuthServerHandler.accept disposes this subscription
        // itself once the address arrives.
        authServerSubscription = authServer.toObservable().subscribe(fn);
    }

    public void setPage(RocPage page, boolean active) {
        log.debug("New state → {} {}", page.name(), active);
        // Records the page being left, even when the same page is set again.
        previousPage = this.page;
        this.page = page;
        // Any page except login cancels an unfinished auth-server lookup.
        if (page != RocPage.PAGE_LOGIN) {
            ResourceUtils.close(authServerSubscription);
            authServerSubscription = null;
        }
        if (page == RocPage.PAGE_SERVER) {
            // Returning to server setup deactivates login and does a full password and DST reset.
            setPageActive(RocPage.PAGE_LOGIN, false);
            resetPassword(false, false);
        } else if (page == RocPage.PAGE_LOGIN || page == RocPage.PAGE_INTERRUPT) {
            // Login and interrupt keep the password; the download presenter is set active for the
            // interrupt page and inactive for login.
            resetPassword(true, page == RocPage.PAGE_INTERRUPT);
        }
        if (page == RocPage.PAGE_INTERRUPT) {
            interrupted = true;
        } else if (interrupted) {
            interrupted = false;
            if (installPending && dstActivity != null) {
                active = false;
                sendPasswordRequest();
            }
        }
        if (active) {
            // Synchronized while dstActivity is read; off the main thread a DstRequestHandler is
            // run on the main thread instead of calling the activity directly.
            synchronized (this) {
                if (dstActivity != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dstActivity.setPresenterAttached(false);
                    } else {
                        Single
                                .just(0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DstRequestHandler(this, 0));
                    }
                }
            }
        }
    }

    public int getDstState() {
        return prefs.getDstState();
    }

    /** Same as setPage. */
    public void showPage(RocPage page, boolean active) {
        setPage(page, active);
    }

    /**
     * Another alias of setPage.
     */
    public void openPage(RocPage page, boolean active) {
        setPage(page, active);
    }

    /**
     * Alias of resetPassword with the same arguments.
     */
    public void reset(boolean keepPassword, boolean fromInterrupt) {
        resetPassword(keepPassword, fromInterrupt);
    }

    /** The step after the key download: the password request (or the DST install in install mode). */
    public void next() {
        sendPasswordRequest();
    }

    /**
     * Delivers the install signal to the activity, or records it in installPending when there is
     * none; setPage replays a recorded one when the interrupt page is left and an activity exists.
     */
    public final class InstallRequest {
        public void send() {
            installPending = false;
            if (dstActivity != null) {
                dstActivity.onRocReady();
            } else {
                installPending = true;
            }
        }
    }
}
