/*
 * Each state of the key download screen carries a title string, an action label, an icon and an
 * error flag.
 */
package roc.download;

import ru.meldator.vipnetandroidclient.R;

import mvp.ViewState;

public enum  DownloadState implements ViewState {
    /**
     * actionRes is -1 for states built without an action string. All four states with isError true
     * carry a retry string instead.
     */
    DOWNLOADING(R.string.roc_downloading_keys, -1, R.drawable.loader_avd, false),
    DOWNLOAD_SUCCESS(R.string.roc_download_success, -1, R.drawable.ic_roc_success, false),
    DOWNLOAD_FAILED(R.string.roc_download_failed, R.string.roc_retry_download,
            R.drawable.ic_warning, true),
    DOWNLOAD_TIMEOUT_EXPIRED(R.string.roc_download_timeout, R.string.roc_retry_download,
            R.drawable.ic_warning, true),
    DOWNLOAD_FAILED_CRITICAL(R.string.roc_download_crit_error, R.string.roc_retry_download,
            R.drawable.ic_crit_error, true),
    DOWNLOAD_UNAUTHORIZED(R.string.roc_auth_required, R.string.roc_retry_auth,
            R.drawable.ic_warning, true),
    DOWNLOAD_NO_NETWORK(R.string.roc_no_network, -1, R.drawable.ic_network_unavailable, false);

    public int titleRes, actionRes, iconRes;
    /**
     * The fields are not final and each enum constant is a single shared instance, so any change
     * to visible or the resources is seen by every user of that constant.
     */
    public boolean isError, visible = true;

    DownloadState(int titleRes, int actionRes, int iconRes, boolean isError) {
        this.titleRes = titleRes;
        this.actionRes = actionRes;
        this.iconRes = iconRes;
        this.isError = isError;
    }
}
