package mvp;

import androidx.fragment.app.Fragment;

import app.roc.RocPage;
import app.roc2.ServerSetupFragment;

/**
 * Page fragment factories of the ROC flow. SERVER makes a new server setup page on every call.
 */
public final class FragmentFactories implements RocPage.PageFragmentFactory {
    public static final FragmentFactories SERVER = new FragmentFactories();

    private FragmentFactories() {
    }

    @Override
    public Fragment createFragment() {
        return new ServerSetupFragment();
    }
}
