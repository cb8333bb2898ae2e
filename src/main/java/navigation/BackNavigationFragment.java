package navigation;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens whose toolbar back arrow goes back (SwitchClickListener kind 13 calls the
 * activity's onBackPressed for them).
 */
public class BackNavigationFragment extends Fragment {
}
