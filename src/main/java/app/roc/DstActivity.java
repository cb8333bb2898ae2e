/*
 * Base activity for the ROC pages, wired from the shared AppComponentHolder and driving a
 * RocFlowController. onCreate fetches the controller and stores. It starts the page flow only when
 * isPresenterAttached reports that the main status is NO_DST or UNKNOWN and the license is
 * accepted. onStart registers the activity as the controller's dstActivity, and onDestroy clears
 * that link only if it still points here. Subclasses supply the reactions to ROC readiness, result
 * intents and bad-DST result codes.
 */
package app.roc;

import android.content.Intent;
import android.os.Bundle;

import app.connection.ResultCode;
import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.settings2.AppPaths;
import app.settings2.StatusStore;

import java.util.ArrayList;
import java.util.Objects;

import mvp.BaseActivity;
import mvp.BaseActivity2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public abstract class DstActivity extends BaseActivity2 {

    public static final Logger LOG = LoggerFactory.getLogger(DstActivity.class);

    public RocFlowController interactor;
    public AppPaths dstRepository;
    public PreferencesStore featureGate;
    public StatusStore dstChecker;

    @Override
    public final boolean isPresenterAttached() {
        // The result depends only on the main service status and license acceptance. For example,
        // status UNKNOWN with the license not accepted gives false, and onCreate then stops early.
        ServiceState dstStatus = dstChecker.getMainStatus();
        return (ServiceState.NO_DST == dstStatus || ServiceState.UNKNOWN == dstStatus) && featureGate.isLicenseAccepted();
    }

    public final void initRocPage(boolean isMainFragment) {
        RocFlowController interactor = this.interactor;
        int dstState = interactor.getDstState();
        RocFlowController.log.trace("DST state = {}", dstState);
        // A page is chosen only on a main-fragment start or when the controller has none yet. A
        // nonzero DST state selects the download page and zero selects the server page, so a
        // recreated activity keeps the controller's current page.
        if (interactor.page == null || isMainFragment) {
            interactor.setPage((dstState != 0) ? RocPage.PAGE_DOWNLOAD : RocPage.PAGE_SERVER, true);
        }
        Logger logger = LOG;
        logger.debug("Creating RocActivity with interactor {}", this.interactor);
        if (isMainFragment) {
            logger.trace("Create main fragment");
            setPresenterAttached(true);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Clearing the holder makes the next DstActivity build a new RocComponent, and with it a
        // new cached flow controller.
        AppComponentHolder.instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppComponentHolder.instance == null) {
            AppComponentHolder.instance = new AppComponentHolder();
        }
        RocComponent component = AppComponentHolder.instance.component;

        AppPaths appPaths = component.appComponent.getAppPaths();
        Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
        dstRepository = appPaths;
        interactor = component.flowControllerProvider.get();
        PreferencesStore preferencesStore = component.appComponent.getPreferencesStore();
        Objects.requireNonNull(preferencesStore, "Cannot return null from a non-@Nullable component method");
        featureGate = preferencesStore;
        StatusStore statusStore = component.appComponent.getStatusStore();
        Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
        dstChecker = statusStore;

        if (!isPresenterAttached()) {
            LOG.debug("Do nothing because ROC functionality is not available");
            return;
        }

        // savedInstanceState is null only on a first creation, and only then is the main fragment
        // set up.
        initRocPage(savedInstanceState == null);
    }

    @Override
    public void onStart() {
        // the pages switch through this activity while it lives (the first page is shown by initRocPage)
        interactor.dstActivity = this;
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check leaves in place any other instance that registered itself in its own
        // onStart.
        if (interactor != null && interactor.dstActivity == this) interactor.dstActivity = null;
        CaltaLioClientApp app = (CaltaLioClientApp) getApplicationContext();
        app.component.onActivityDestroyed(this, getClass().getSimpleName());
    }

    @Override
    public final BaseActivity getPresenter() {
        return interactor;
    }

    public abstract void onRocReady();

    public abstract void handleResultIntent(Intent resultIntent);

    public abstract void onBadDst(ArrayList<ResultCode> resultCodes);
}
