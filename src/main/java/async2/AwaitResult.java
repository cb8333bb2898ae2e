/*
 * Blocks a thread until an event posted on the greenrobot EventBus passes the filter, then returns
 * the mapper's value for it. The constructor registers the instance on the bus. onEventAsync tests
 * each delivered event and calls complete on a match. complete unregisters, stores the result,
 * sets done and wakes the waiting thread.
 */
package async2;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.Utils;

/**
 * Передача результата асинхронного события
 */
public class AwaitResult<Event,Results> {
    
    
    public static final Logger LOG = LoggerFactory.getLogger(AwaitResult.class);
    
    public final Filter2<Event> filter;
    public final Mapper<? super Event, Results> mapper;
    /**
     * Zero or less means wait without a limit; it must be set before awaitResult is called.
     */
    public long timeoutMs = 0;
    public boolean done;
    public Results result;

    public interface Mapper<E,R> {
        R map(E event);
    }

    public interface Filter2<E> {
        boolean test(E event);
    }


    public AwaitResult(Filter2<Event> filter, Mapper<? super Event,Results> mapper) {
        this.filter = filter;
        this.mapper = mapper;
        done = false;
        // подписка на события шины
        EventBus.getDefault().register(this);
    }


    /**
     * Дождаться результата
     */
    public final Results awaitResult() throws InterruptedException {
        LOG.trace("{}: await started", Utils.getClassNameAndHashCode(this));
        synchronized (this) {
            if (!done) {
                if (timeoutMs > 0) {
                    // Returns after timeoutMs even if complete was never called; result is
                    // then null unless it was set meanwhile.
                    long deadline = System.currentTimeMillis() + timeoutMs;
                    long left = timeoutMs;
                    // The remaining time is recomputed after each wake-up, so early wake-ups do
                    // not shorten the wait; with timeoutMs 5000 and a wake at 2000 ms, the next
                    // wait is about 3000 ms.
                    while (!done && left > 0) {
                        this.wait(left);
                        left = deadline - System.currentTimeMillis();
                    }
                    if (!done) {
                        // On timeout the instance unregisters itself, so later events cannot
                        // complete it and result stays as it was.
                        EventBus.getDefault().unregister(this);
                    }
                }
                else {
                    while (!done) {
                        this.wait();
                    }
                }
            }
        }
        LOG.trace("{}: await finished", Utils.getClassNameAndHashCode(this));
        return result;
    }


    /**
     * Завершить ожидание и передать результат. Может быть вызван из другого
     * потока
     */
    public final void complete(Results result){
        LOG.trace("{}: done({})", Utils.getClassNameAndHashCode(this), result);
        EventBus.getDefault().unregister(this);
        this.result = result;
        // done is set before notify, so the waiter's loop sees true when it wakes.
        this.done = true;
        synchronized (this) {
            this.notify();
        }
    }




    /**
     * Пришло событие. т.к. подтип, то применяем фильтр
     */
    public void onEventAsync(Event event){
        LOG.trace("{}: onEventAsync({})", Utils.getClassNameAndHashCode(this), Utils.getClassNameAndHashCode(event));
        try {
            // A ClassCastException from the filter or mapper, raised by an event of another type
            // reaching this generic handler, is swallowed and that event is skipped.
            if (filter.test(event)) {
                complete(mapper.map(event));
            }
        } catch(ClassCastException ignored) {
        }
    }
}
