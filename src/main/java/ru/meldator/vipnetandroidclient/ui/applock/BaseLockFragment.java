/*
 * Base class for the lock-screen fragments that share the activity-scoped LockViewModel. Each
 * fragment carries a mode number, and emitMode posts it as a one-shot Event2 on modeChanged, which
 * AppLockActivity observes.
 */
package ru.meldator.vipnetandroidclient.ui.applock;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseLockFragment extends Fragment {
    public int mode;
    public BaseLockFragment.LockViewModel viewModel;

    public BaseLockFragment(int mode) {
        this.mode = mode;
    }

    /**
     * viewModel is set only in onViewCreated, so calling this before the view exists fails on a
     * null viewModel.
     */
    public final void emitMode() {
        int mode = this.mode;
        this.viewModel.modeChanged.setValue(new BaseLockFragment.Event2<>(mode));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireActivity scopes the ViewModel to the hosting activity, so this is the instance
        // AppLockActivity observes.
        this.viewModel = new ViewModelProvider(this.requireActivity()).get(BaseLockFragment.LockViewModel.class);
    }

    public static final class LockViewModel extends ViewModel {
        public MutableLiveData<Event2<Integer>> modeChanged = new MutableLiveData<>();
        public MutableLiveData<Event2<Integer>> fingerprintChanged = new MutableLiveData<>();
        public MutableLiveData<Void> lockCompleted = new MutableLiveData<>();
        /** The auth type (PIN or password) the user picked in the settings: the event AppLockActivity observes as fingerprintChanged. */
        public MutableLiveData<Event2<Integer>> authTypeEvent = fingerprintChanged;
    }

    /**
     * Wraps a value sent through LiveData; the handled flag lets a receiver mark the value as
     * consumed.
     */
    public static final class Event2<T> {
        public boolean handled = false;
        public T content;

        public Event2(T content) {
            this.content = content;
        }
    }
}
