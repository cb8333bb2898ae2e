/*
 * Tracks whether a key record exists for one node and publishes the answer as keyExists.
 * refreshKeyState reads the node's row from the key info URI and compares the value with
 * cipherTransformation. onCleared unregisters keyHolder if one was set.
 */
package hostlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.db.export.DbUris;
import app.dispatch2.SwitchHandlerThree;
import app.sip.StatusObserverRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QKeyViewModel extends ViewModel {

    public static final Logger LOG = LoggerFactory.getLogger(QKeyViewModel.class);

    public MutableLiveData<Boolean> keyExists;
    public String nodeId;
    public StatusObserverRegistry keyHolder;
    public app.db.export.NodeRepository database;

    public static String cipherTransformation = "AES/GOST";

    public QKeyViewModel() {
        this.keyExists = new MutableLiveData<>();
        this.nodeId = null;
        this.keyHolder = null;
        this.database = new app.db.export.NodeRepository();

        // Starts as false until refreshKeyState posts a result.
        this.keyExists.postValue(false);
    }


    @Override
    public final void onCleared() {
        if (keyHolder != null) {
            keyHolder.unregister();
            // Nulled so that a later onCleared does not unregister twice.
            keyHolder = null;
        }
    }

    public final void refreshKeyState() {
        // nodeId is the only bound argument and starts as null, so it needs a value before this
        // runs.
        String value = (String) database.queryFirst(DbUris.QKEY_INFO, null, "NodeId = ?",
                new String[]{nodeId}, null, SwitchHandlerThree.INSTANCE_0);
        LOG.debug("QKey {}={}", nodeId, value);
        // The key counts as present when the stored value differs from the default transformation
        keyExists.postValue(!cipherTransformation.equals(value));
    }
}
