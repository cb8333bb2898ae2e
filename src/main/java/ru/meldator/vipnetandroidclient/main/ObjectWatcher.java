package ru.meldator.vipnetandroidclient.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to screens (activities, fragments) its callers hand over when they are
 * done, so that ones never collected can be logged as retained. Callers name the one operation
 * differently (watch, track, register, ...); all of them watch.
 */
public final class ObjectWatcher {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectWatcher.class);

    private final List<WeakReference<Object>> watched = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public synchronized void watch(Object target, String name) {
        if (target == null) {
            return;
        }
        Iterator<WeakReference<Object>> refs = watched.iterator();
        Iterator<String> labels = names.iterator();
        while (refs.hasNext()) {
            labels.next();
            if (refs.next().get() == null) {
                refs.remove();
                labels.remove();
            }
        }
        watched.add(new WeakReference<>(target));
        names.add(name);
        LOG.trace("Watching {} ({} still held)", name, watched.size());
    }

    /** Names of the watched objects that are not collected yet. */
    public synchronized List<String> retained() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < watched.size(); i++) {
            if (watched.get(i).get() != null) {
                result.add(names.get(i));
            }
        }
        return result;
    }

    public void trackScreen(Object target, String name) { watch(target, name); }
    public void logScreen(Object target, String name) { watch(target, name); }
    public void track(Object target, String name) { watch(target, name); }
    public void register(Object target, String name) { watch(target, name); }
    public void unregister(Object target, String name) { watch(target, name); }
    public void release(Object target, String name) { watch(target, name); }
    public void reportDestroyed(Object target, String name) { watch(target, name); }
    public void onActivityDestroyed(Object target, String name) { watch(target, name); }
    public void onFragmentResumed(Object target, String name) { watch(target, name); }
    public void inject(Object target, String name) { watch(target, name); }
}
