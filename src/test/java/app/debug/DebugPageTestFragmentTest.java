package app.debug;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filehash.FileHashCache;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;

/** The debug test page: the dead-OS button is hidden; damaging the environment checksum overwrites every stored hash. */
@RunWith(RobolectricTestRunner.class)
public class DebugPageTestFragmentTest {
    @Test
    public void damageEnvironmentChecksumOverwritesEveryStoredHash() {
        DebugActivity activity = DebugScreen.controller().get();
        DebugPageTestFragment page = (DebugPageTestFragment) DebugScreen.page(activity, 3);
        assertEquals(View.GONE, page.requireView().findViewById(R.id.dead_os_button).getVisibility());

        FileHashCache cache = new FileHashCache(activity);
        cache.put("lib/libcore.so", "aa11");
        cache.put("iplirprg", "bb22");
        cache.save();
        // What the "damage environment checksum" button runs on an io thread.
        DamageEnvironmentChecksumKt.damageEnvironmentChecksum(activity);

        FileHashCache damaged = new FileHashCache(activity);
        assertEquals("12345678", damaged.get("lib/libcore.so"));
        assertEquals("12345678", damaged.get("iplirprg"));
    }
}
