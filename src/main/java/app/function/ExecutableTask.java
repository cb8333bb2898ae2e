package app.function;

/**
 * A task with no input and no result. It can be handed to RxJava both as a Runnable
 * (Completable.fromRunnable) and as an Action (Completable.fromAction, onComplete callbacks).
 */
public interface ExecutableTask extends Runnable, io.reactivex.functions.Action {
    @Override
    void run();
}
