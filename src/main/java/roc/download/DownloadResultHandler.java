package roc.download;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import s9.k_2;

/**
 * Each status event clears the task's status, and each RocResult is mapped to a screen state by
 * the task.
 */
public final class DownloadResultHandler implements x8.e_2<k_2>, x8.f_2<RocResult, DownloadState> {
    public final DstDownloadTask task;

    public DownloadResultHandler(DstDownloadTask task) {
        this.task = task;
    }

    @Override
    public void accept(k_2 event) {
        task.status = null;
    }

    @Override
    public DownloadState apply(RocResult t) {
        return task.handleResult(t);
    }
}
