package roc.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di2.AppComponent;
import app.di3.AppInjectorHolder;
import app.roc.RocFlowController;
import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

/** The DST key download step: each ROC result becomes its screen state; a critical error drops the DST, success goes on. */
@RunWith(RobolectricTestRunner.class)
public class DstDownloadTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resultsBecomeDownloadStates() throws Exception {
        AppComponent di = AppInjectorHolder.getInjector().appComponent;
        // the ROC server API and the sign-in are not reached by this step
        RocFlowController flow = new RocFlowController(di.getAppPaths(), null, di.getVpnController(), null,
                di.getContext(), di.nativeCore(), di.getFeatureFlags(), di.getRocPrefs());
        flow.dstFile = tmp.newFile("keys.dst");
        DstDownloadTask task = new DstDownloadTask(flow);

        assertEquals(DownloadState.DOWNLOAD_NO_NETWORK, task.handleResult(RocResult.ERR_NO_NETWORK));
        assertEquals(DownloadState.DOWNLOAD_UNAUTHORIZED, task.handleResult(RocResult.UNAUTHORIZED));
        assertEquals(DownloadState.DOWNLOAD_SUCCESS, task.handleResult(RocResult.SUCCESS));
        assertNotNull(flow.pendingTask); // the DST is handed on after 2 s
        flow.pendingTask.dispose();

        File dst = flow.dstFile;
        assertEquals(DownloadState.DOWNLOAD_FAILED_CRITICAL, task.handleResult(RocResult.ERR_INVALID_CERTIFICATE));
        assertFalse(dst.exists());
    }
}
