/*
 * Global hooks for the reactive library: a replaceable error handler that onError routes errors
 * to, a checked call for scheduler suppliers, and an assembly hook that returns its Observable
 * unchanged.
 */
package app.rx.plugins;

import java.util.Objects;
import java.util.concurrent.Callable;

import app.function.IoConsumer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

/**
 * Plugin system for various components of the library.
 */
public final class RxPlugins {

    /**
     * Volatile so that a handler set on one thread is seen by others; onError reads it once into a
     * local, so one call uses a single handler.
     */
    public static volatile IoConsumer<? super Throwable> errorHandler;

    /**
     * Any exception from the supplier, including the NullPointerException for a null result, goes
     * through ExceptionHelper.wrapOrThrow. That passes unchecked exceptions through and wraps
     * checked ones in a RuntimeException.
     */
    public static Scheduler requireScheduler(Callable<Scheduler> supplier) {
        try {
            Scheduler scheduler = supplier.call();
            Objects.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return scheduler;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static void onError(Throwable error) {
        IoConsumer<? super Throwable> errorHandler = RxPlugins.errorHandler;

        // Known bug types are passed on as they are; anything else, such as an IOException, is
        // wrapped in UndeliverableException before it reaches the handler.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {

            if (!isBug(error)) {
                error = new UndeliverableException(error);
            }
        }

        if (errorHandler != null) {
            try {
                errorHandler.accept(error);
                return;
            } catch (Throwable pluginException) {
                pluginException.printStackTrace();
                uncaughtException(Thread.currentThread(), pluginException);
            }
        }

        error.printStackTrace();
        uncaughtException(Thread.currentThread(), error);
    }

    private static void uncaughtException(Thread thread, Throwable error) {
        // When no handler was set on the thread, getUncaughtExceptionHandler returns the thread's
        // group, which then handles the error.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    private static boolean isBug(Throwable error) {
        return error instanceof OnErrorNotImplementedException
                || error instanceof MissingBackpressureException
                || error instanceof IllegalStateException
                || error instanceof NullPointerException
                || error instanceof IllegalArgumentException
                || error instanceof CompositeException;
    }

    /**
     * Hook before an Observable is returned to a subscriber.
     *
     * @param source the original Observable instance
     * @param <T> the type of the elements
     * @return the original Observable instance.
     */
    public static <T> Observable<T> onAssembly(Observable<T> source) {
        return source;
    }

}
