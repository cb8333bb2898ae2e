/*
 * ThreadFactory that wraps each Runnable in a RunnableWrapper, creates the thread through
 * Executors.defaultThreadFactory, then overwrites its name, so every thread it makes carries the
 * same fixed name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.concurrent.RunnableWrapper;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new RunnableWrapper(runnable));
        thread.setName(this.threadName);
        return thread;
    }
}
