/*
 * Seeds the export database with one row per node, one of them 'AES/GOST' and one 'QKD', then
 * points a QKeyViewModel at each node in turn and reads keyExists after each refresh.
 */
package hostlist;

import static org.junit.Assert.assertEquals;

import org.sqlite.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.db.export.ExportDbHelper;
import app.di2.AppComponent;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** A node's quantum key counts as present unless its key type is the plain AES/GOST default. */
@RunWith(RobolectricTestRunner.class)
public class QKeyViewModelTest {

    @Test
    public void keyExistsOnlyForANonDefaultKeyType() {
        AppComponent di = CaltaLioClientApp.getDi(); // the graph the export provider is injected from
        // The helper is built from the app's own component so that the seeded rows are written
        // where the view model's lookup finds them.
        SQLiteDatabase db = new ExportDbHelper(di.getContext(), di.nativeCore(), di.getCoreApi(), di.getAppPaths()).getWritableDatabase();
        db.execSQL("INSERT INTO QKeyInfo VALUES ('1a2b0001', 'AES/GOST'), ('1a2b0002', 'QKD')");

        QKeyViewModel vm = new QKeyViewModel();
        vm.nodeId = "1a2b0001";
        vm.refreshKeyState();
        // This runs what refreshKeyState left queued on the main looper, so keyExists holds the
        // answer for this node before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, vm.keyExists.getValue());
        vm.nodeId = "1a2b0002";
        // The same view model is reused, so this second read also checks that a refresh replaces
        // the earlier FALSE.
        vm.refreshKeyState();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, vm.keyExists.getValue());
    }
}
