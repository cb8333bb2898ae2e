package roc.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;

import app.core.NetworkMonitor;
import app.roc.RocFlowController;
import io.reactivex.Observable;
import kotlin.Unit;
import mvp.BaseFragment;
import mvp.Presenter;
import mvp.ViewState;
import ru.meldator.vipnetandroidclient.R;

/**
 * The "download keys" page of the ROC wizard: shows the download state (title, icon) and, after a
 * failure, the action that retries. Its presenter is DstDownloadTask.
 */
public final class RocDownloadKeysFragment extends BaseFragment implements DstDownloadSource {
    public static final int INITIAL_VALUE = 0;

    /** Whether the toolbar shows the back navigation (not while the keys are downloading). */
    public boolean hasNavigationIcon;

    private ImageView iconView;
    private TextView titleView;
    private Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roc_download_keys, container, false);
        iconView = view.findViewById(R.id.roc_download_icon);
        titleView = view.findViewById(R.id.roc_download_title);
        actionButton = view.findViewById(R.id.roc_download_action);
        return view;
    }

    @Override
    public Presenter createPresenter() {
        return new DstDownloadTask((RocFlowController) getPresenter());
    }

    @Override
    public void render(ViewState viewState) {
        DownloadState state = (DownloadState) viewState;
        hasNavigationIcon = state.isError;
        titleView.setText(state.titleRes);
        iconView.setImageResource(state.iconRes);
        if (state.actionRes != -1) {
            actionButton.setText(state.actionRes);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /** Taps on the action (retry). */
    @Override
    public Observable<Unit> statusUpdates() {
        return RxView.clicks(actionButton);
    }

    /** A retry: the current network, for a new download. */
    @Override
    public Observable<NetworkMonitor> fileResult() {
        return RxView.clicks(actionButton).map(unit -> new NetworkMonitor(requireContext()));
    }

    @Override
    public Observable<Object> keysResult() {
        return RxView.clicks(actionButton).map(unit -> (Object) unit);
    }
}
