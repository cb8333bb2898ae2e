package lock;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * App-lock page that offers to remove all application data (when the lock cannot be opened). Its
 * button asks for confirmation through ScreenClickRouter, whose positive button is
 * RemoveDataListener.
 */
public class AppLockRemoveDataFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(AppLockRemoveDataFragment.class);
}
