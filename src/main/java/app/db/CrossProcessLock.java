/*
 * Packs two values into one object whose role depends on the constructor and on which methods are
 * called. In the lock role, acquire takes a file lock that other processes also respect, and the
 * caller must later call release2. In the query role, channel holds SQL text and lock holds its
 * bind arguments. In the provider role, get builds an AppLockController, and the binder
 * constructor picks a messenger form from the binder's descriptor.
 */
package app.db;

import android.content.Context;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import javax.inject.Provider;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

/**
 * Holds two values whose meaning depends on the constructor used: a file channel and its lock,
 * an SQL string and its bind arguments, a messenger, or the providers for an app lock
 * controller.
 */
public final class CrossProcessLock implements SupportSQLiteQuery, Provider {

    private static final String TAG = "CrossProcessLock";

    /**
     * channel is the FileChannel, the SQL String, the context provider or the Messenger. lock is,
     * in the same role, the FileLock, the bind argument array (null for none), the StatusStore
     * provider or the compat binder.
     */
    public final Object channel;
    public final Object lock;

    public CrossProcessLock(Object channel, Object lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /**
     * Blocks until this process holds the lock on generatefid.lock in the app's files directory,
     * creating the file if needed. It returns null instead of throwing when opening or locking
     * fails. That includes OverlappingFileLockException when this JVM already holds that lock.
     */
    public static CrossProcessLock acquire(Context context) {
        FileChannel channel = null;

        FileLock lock = null;

        Object error;
        try {
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
            channel = file.getChannel();
            lock = channel.lock();
            CrossProcessLock acquired = new CrossProcessLock(channel, lock);
            return acquired;
        } catch (IOException | Error e) {
            error = e;
        } catch (OverlappingFileLockException e) {
            error = e;
        }

        // Undoes whatever was opened before the failure, releasing the lock first and ignoring any
        // further IOException.
        Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", (Throwable) error);
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
            }
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    /**
     * Binds each argument at its 1-based position by runtime type. Float widens to double, and
     * Integer, Short, Byte and Boolean (as 1 or 0) go through bindLong. For example, {"a", 5,
     * true} binds string "a" at 1, long 5 at 2 and long 1 at 3. Any other type throws
     * IllegalArgumentException after the earlier positions are already bound.
     */
    @Override
    public final void bindTo(SupportSQLiteProgram statement) {
        if (lock != null) {
            Object[] args = (Object[]) lock;
            int count = args.length;
            int index = 0;
            if (index < count) {
                do {
                    Object arg = args[index];
                    int position = index + 1;
                    if (arg == null) {
                        statement.bindNull(position);
                    } else if (arg instanceof byte[]) {
                        statement.bindBlob(position, (byte[]) arg);
                    } else if (arg instanceof Float) {
                        statement.bindDouble(position, ((Number) arg).doubleValue());
                    } else if (arg instanceof Double) {
                        statement.bindDouble(position, ((Number) arg).doubleValue());
                    } else if (arg instanceof Long) {
                        statement.bindLong(position, ((Number) arg).longValue());
                    } else if (arg instanceof Integer) {
                        statement.bindLong(position, ((Number) arg).intValue());
                    } else if (arg instanceof Short) {
                        statement.bindLong(position, (long) ((Number) arg).shortValue());
                    } else if (arg instanceof Byte) {
                        statement.bindLong(position, (long) ((Number) arg).byteValue());
                    } else if (arg instanceof String) {
                        statement.bindString(position, (String) arg);
                    } else {
                        if (!(arg instanceof Boolean)) {
                            String errMsg = "Cannot bind " + arg + " at index " + position + " Supported " + "types: null, byte[], float, double," + " long," + " int, short, byte," + " string";
                            throw new IllegalArgumentException(errMsg);
                        }

                        boolean value = (Boolean) arg;
                        statement.bindLong(position, (long) (value ? 1 : 0));
                    }

                    ++index;
                } while (index < count);
            }
        }

    }

    /**
     * Releases the lock, then closes its channel; an IOException is logged, not thrown.
     */
    public final void release2() {
        try {
            ((FileLock) lock).release();
            ((FileChannel) channel).close();
        } catch (IOException e) {
            Log.e(CrossProcessLock.TAG, "encountered error while releasing, ignoring", (Throwable) e);
        }

    }

    /**
     * Valid only in the query role.
     */
    @Override
    public final String getSql() {
        return (String) channel;
    }

    @Override
    public final int getArgCount() {
        // In the SQL role, lock holds the bind arguments; null means none.
        return lock == null ? 0 : ((Object[]) lock).length;
    }

    /**
     * Reads the context provider before the store provider and builds a new controller on every
     * call.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((Provider<?>) this.channel).get();
        StatusStore store = (StatusStore) ((Provider<?>) this.lock).get();
        return new AppLockController(context, store);
    }

    /**
     * A plain messenger descriptor fills channel with a Messenger, and the compat descriptor fills
     * lock instead. Any other descriptor, including null, logs a warning and throws
     * RemoteException.
     */
    public CrossProcessLock(IBinder binder) throws RemoteException {
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            channel = new Messenger(binder);
            lock = null;
            return;
        }
        if (!"com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            String descriptor = String.valueOf(interfaceDescriptor);
            Log.w("MessengerIpcClient",
                    descriptor.length() != 0 ? "Invalid interface descriptor: ".concat(descriptor)
                    : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
        // The compat messenger is kept as its binder.
        lock = binder;
        channel = null;
    }
}
