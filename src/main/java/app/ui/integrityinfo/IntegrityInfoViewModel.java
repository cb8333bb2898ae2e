package app.ui.integrityinfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the integrity-info screen: whether its information dialog is being shown.
 */
public final class IntegrityInfoViewModel extends ViewModel {
    public final MutableLiveData<Boolean> infoDialogShown = new MutableLiveData<>(Boolean.FALSE);
}
