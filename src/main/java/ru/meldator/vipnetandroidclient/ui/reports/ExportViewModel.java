package ru.meldator.vipnetandroidclient.ui.reports;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of a report written for another application by ExportedMakeReportActivity.
 */
public final class ExportViewModel extends ViewModel {

    public enum ExportState {
        IDLE,
        IN_PROGRESS,
        FINISHED,
        ERROR
    }

    /** A state holder that may be updated from any thread. */
    public static final class StateLiveData extends MutableLiveData<ExportState> {
        public StateLiveData(ExportState value) {
            super(value);
        }

        public void update(ExportState value) {
            postValue(value);
        }
    }

    private final StateLiveData state = new StateLiveData(ExportState.IDLE);

    public StateLiveData getState() {
        return state;
    }
}
