/*
 * Fragment-scoped holder for lock settings state: a BiometricManager status code, a payload-free
 * signal for disabling app authentication, and the injected AppLockController that setting
 * listeners write to.
 */
package applock.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

public final class AppLockViewModel extends ViewModel {
	public static final Logger LOG = LoggerFactory.getLogger(AppLockViewModel.class);
	/**
	 * Set by the fragment on view creation and on each resume.
	 */
	public MutableLiveData<Integer> biometricStatus = new MutableLiveData<>();
	/** Emitted when app authentication is disabled. */
	public MutableLiveData<Void> disableEvent = new MutableLiveData<>();
	public AppLockController settings;

	public AppLockViewModel() {
		settings = Objects.requireNonNull(((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController(), "Cannot return null from a non-@Nullable component method");
	}
}
