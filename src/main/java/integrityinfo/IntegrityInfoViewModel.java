package integrityinfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the integrity info dialog is on screen, so a second click does not open another.
 */
public final class IntegrityInfoViewModel extends ViewModel {

    /** A flag that may be set from any thread. */
    public static final class Flag extends MutableLiveData<Boolean> {
        public void update(Boolean value) {
            postValue(value);
        }
    }

    public final Flag infoDialogShown = new Flag();
    /** The same flag, under the name the dialog's button listener uses. */
    public final Flag dialogShown = infoDialogShown;
}
