/*
 * Background thread that stops the mftpd process and then tells the shared MftpTask instance to
 * finish.
 */
package app.task2;

import app.process.ProcessHelper;

public final class MftpFinisherThread extends Thread {
    @Override
    public final void run() {
        ProcessHelper.stop("mftpd");
        MftpTask.instance.finish();
    }
}
