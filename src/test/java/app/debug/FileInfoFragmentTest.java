/*
 * Writes a three-line JSON file at the path the app reports as the user-info file, opens the
 * diagnostics page (index 2) and clicks its user-info button. It then checks the viewer that
 * becomes visible. The toolbar must show only the file name (getName), not the full path. The
 * loader is exercised directly afterwards by calling loadInBackground on the test thread, with no
 * loader framework involved.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;

/** The text-file viewer: the user-info button opens it titled by the file, its loader reads the file's lines. */
@RunWith(RobolectricTestRunner.class)
public class FileInfoFragmentTest {
    @Test
    public void userInfoViewerIsTitledByFileAndLoadsItsLines() throws Exception {
        File userInfo = new File(CaltaLioClientApp.getDi().getAppPaths().getUserInfoPath());
        // The parent folder is created first, because Files.write does not create missing
        // directories and would throw.
        userInfo.getParentFile().mkdirs();
        Files.write(userInfo.toPath(), "{\n\"TunMode\":\"Full\"\n}".getBytes(StandardCharsets.UTF_8));

        DebugActivity activity = DebugScreen.controller().get();
        DiagnosticsFragment diagnostics = (DiagnosticsFragment) DebugScreen.page(activity, 2);
        diagnostics.requireView().findViewById(R.id.userinfo_button).performClick();
        FileInfoFragment viewer = (FileInfoFragment) DebugScreen.shown(activity);
        Toolbar toolbar = viewer.requireView().findViewById(R.id.toolbar);
        assertEquals(userInfo.getName(), toolbar.getTitle().toString());

        List<String> lines = new FileInfoFragment.FileLoader(activity, userInfo.getPath()).loadInBackground();
        // Lines come back without their line terminators, one list entry per line, so the
        // three-line input gives exactly three strings.
        assertEquals(List.of("{", "\"TunMode\":\"Full\"", "}"), lines);
        List<String> missing = new FileInfoFragment.FileLoader(activity, userInfo.getPath() + ".gone").loadInBackground();
        // A path that does not exist produces no exception. The first returned line is a message
        // starting with "Can't read ".
        assertTrue(missing.get(0).startsWith("Can't read "));
    }
}
