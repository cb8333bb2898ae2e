/*
 * Opens the debug screen as the app does and checks that the pager and its tab row agree on four
 * pages, with the last tab labelled and filled with the test page.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.vipnetandroidclient.R;

/** The debug screen's pager: four pages (settings, logging, diagnostics, tests) off a Knox device. */
@RunWith(RobolectricTestRunner.class)
public class DebugPagerAdapterTest {
    @Test
    public void debugScreenShowsFourPagesWithoutKnox() throws Exception {
        AppCompatActivity activity = DebugScreen.open();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getItemCount());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(R.string.debug_tab_test), tabs.getTabAt(3).getText().toString());
        // DebugScreen.page turns the pager to position 3 and finds the fragment by ViewPager2's
        // tag, "f" plus the position.
        assertTrue(DebugScreen.page(activity, 3) instanceof DebugPageTestFragment);
    }
}
