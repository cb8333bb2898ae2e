/*
 * View contract for the download screen. The selectors use statusUpdates (StatusSourceSelector
 * kind 0) and fileResult (DownloadSourceSelector kind 0).
 */
package roc.download;

import app.core.NetworkMonitor;

import mvp.ViewContract;

import io.reactivex.Observable;

import kotlin.Unit;

public interface DstDownloadSource extends ViewContract<DownloadState> {
    Observable<Unit> statusUpdates();
    Observable<NetworkMonitor> fileResult();
    Observable<Object> keysResult();
}
