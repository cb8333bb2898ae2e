package keys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.di.ProfileManager;
import databinding.KeyListBinding;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Key list page: a change observed by CallbackDispatcher kind 16 reloads the keys' profile and
 * shows the progress panel.
 */
public class KeyListFragment extends Fragment {
    public static final Companion Companion = new Companion();

    public KeyListBinding binding;

    /** The model behind the list: the profile manager, which loads the installed keys' profile. */
    public ProfileManager getViewModel() {
        return CaltaLioClientApp.getDi().getProfileManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = KeyListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
