/*
 * Serves DstDownloadTask in two roles. As a Consumer it clears the task's cached status on each
 * event, and as a Function it maps a RocResult to a DownloadState through handleResult.
 */
package roc.download;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Unit;

public final class DownloadResultHandler implements Consumer<Unit>, Function<RocResult, DownloadState> {
    public final DstDownloadTask task;

    public DownloadResultHandler(DstDownloadTask task) {
        this.task = task;
    }

    @Override
    public void accept(Unit event) {
        task.status = null;
    }

    @Override
    public DownloadState apply(RocResult t) {
        return task.handleResult(t);
    }
}
