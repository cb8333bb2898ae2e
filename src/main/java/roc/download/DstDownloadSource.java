package roc.download;

import app.core.NetworkMonitor;

import mvp.ViewContract;

import s8.k_2;

/**
 * View contract for the DST download screen. KEYS_SOURCE reads fileResult and KEYS_STATUS reads
 * statusUpdates.
 */
public interface DstDownloadSource extends ViewContract<DownloadState> {
    k_2<s9.k_2> statusUpdates();
    k_2<NetworkMonitor> fileResult();
    k_2<Object> keysResult();
}
