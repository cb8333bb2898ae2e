/*
 * Adapts an exclusive java.nio FileLock to the Lock interface. lock opens the file in "rwd" mode,
 * creating it if absent, and blocks until the whole-file lock is held; unlock releases it and
 * closes the file. Only lock and unlock work, and the other Lock methods throw
 * UnsupportedOperationException. The channel, lock and file are kept in fields, so unlock acts on
 * whatever the last lock call opened.
 */
package app.file;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import app.errors.InvalidStatusException;

/**
 * Wraps FileLock into Lock.
 */
public final class FileLocker implements Lock {

    public final File file;
    public FileChannel channel;
    public FileLock fileLock;
    public RandomAccessFile raf;

    public FileLocker(File file) {
        this.file = file;
    }

    @Override
    public void lock() {
        try {
            raf = new RandomAccessFile(file, "rwd");
            channel = raf.getChannel();
            fileLock = channel.lock();
        } catch (Exception e) {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception ignored) {
            }
            throw new InvalidStatusException(e);
        }
    }

    @Override
    public void unlock() {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
            }
        } catch (Exception e) {
            throw new InvalidStatusException(e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void lockInterruptibly() {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public boolean tryLock() {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("Not implemented!");
    }
}
