/*
 * Runs submitted tasks one at a time, in submission order, on the delegate executor: each task is
 * queued inside a wrapper whose finally block starts the next queued task.
 */
package app.dispatch2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable activeTask;
    public final Executor delegate;
    public final ArrayDeque<Runnable> taskQueue = new ArrayDeque<>();

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
    }

    @Override
    public final synchronized void execute(final Runnable task) {
        this.taskQueue.offer(new Runnable() {
            @Override
            public final void run() {
                try {
                    task.run();
                } finally {
                    // Sits in finally so that a task which throws still hands the queue on to the
                    // next task.
                    SerialExecutor.this.scheduleNext();
                }
            }
        });
        if (this.activeTask == null) {
            scheduleNext();
        }
    }

    public final synchronized void scheduleNext() {
        Runnable poll = this.taskQueue.poll();
        this.activeTask = poll;
        if (poll != null) {
            this.delegate.execute(poll);
        }
    }
}
