/*
 * Serves several provider roles in one class: Task continuations, asset-pack lookups, a
 * StatusStore factory and string resource lookup, each reading the two untyped slots source and
 * extra. then() and provide() branch on kind, while get() and getStringResource() do not. The
 * constructors fix what the slots hold, such as Resources and a package name for kind 2, or a
 * concurrent map and a reference queue for kind 5.
 */
package app.dispatch2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.oblanex.AssetPackList;
import app.oblanex.ContextHolder;
import app.oblanex.PackEntry;
import app.oblanex.PackIndex;
import app.oblanex.ResultCallback;
import app.callbacks.TaskCallbacks;
import javax.inject.Provider;
import app.messaging.MessengerHelper;
import app.platform.Availability;
import app.playcore.Components;
import app.provider.AssetSource;
import app.service.Tasks;
import app.settings2.AppPaths;
import app.settings2.StatusStore;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import ru.meldator.vipnetandroidclient.R;

/**
 * Поставщик, поведение которого выбирается по kind.
 */
public final class MultiProvider implements Continuation,
        ResultCallback, AssetSource, Provider {
    /**
     * then() treats 1 specially and provide() treats 3 specially; every other value takes each
     * method's default branch.
     */
    public final int kind;
    public final Object source;
    public final Object extra;

    /**
     * Inflates the debug switch layout and wraps the Switch as both slots with kind 8; the root
     * view must be the Switch itself or the cast fails.
     */
    public static MultiProvider inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.debug_switch, parent, false);
        Objects.requireNonNull(view, "rootView");
        Switch debugSwitch = (Switch) view;
        return new MultiProvider(debugSwitch, debugSwitch, 8);
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 1:
                {
                    MessengerHelper helper = (MessengerHelper) source;
                    Bundle request = (Bundle) extra;

                    Objects.requireNonNull(helper);
                    // Only a successful result whose bundle has the google.messenger key triggers
                    // a resend of the request; any other outcome returns the original task
                    // unchanged.
                    if (task.isSuccessful()) {
                        BaseBundle bundle = (Bundle) task.getResult();
                        if (bundle != null && bundle.containsKey("google.messenger")) {
                            Task<Bundle> retry = helper.sendRequest(request);
                            // The continuation runs directly on the thread that completes the
                            // task.
                            Executor executor = Runnable::run;
                            com.google.android.gms.tasks.SuccessContinuation<Bundle, Bundle> continuation = TaskCallbacks.MESSENGER_RESULT;
                            Task<Bundle> pending = retry;
                            Objects.requireNonNull(pending);
                            task = pending.onSuccessTask(executor, continuation);
                        }
                    }
                    return task;
                }
            default:
                {
                    Context context = (Context) source;
                    Intent intent = (Intent) extra;

                    Object lock = Tasks.LOCK;
                    // Starts the service again only when Availability reports support and the
                    // task's result equals 402; otherwise the original task is returned as is.
                    return Availability.isSupported() && ((Integer) task.getResult()).intValue() == 402
                            ? Tasks.startService(context, intent).continueWith(Runnable::run, TaskCallbacks.SERVICE_RESULT) : task;
                }
        }
    }

    @Override
    public final Object provide() {
        switch (kind) {
            // Builds a map from pack name to its entry with the highest version, keeping only
            // names listed in extra.
            case 3:
                {
                    PackIndex index = (PackIndex) source;
                    List names = (List) extra;

                    Objects.requireNonNull(index);
                    HashMap map = new HashMap<>();
                    for (PackEntry entry : (Collection<PackEntry>) index.entries.values()) {
                        String name = entry.pack.name;
                        if (names.contains(name)) {
                            // With no previous entry the bar is -1, so the first entry for a name
                            // is stored unless its version is -1 or lower. On equal versions the
                            // first one met stays. Example: a at v1 followed by a at v2 leaves the
                            // v2 entry.
                            PackEntry previous = (PackEntry) map.get(name);
                            // остаётся запись с наибольшей версией
                            if ((previous == null ? -1 : previous.version) < entry.version) {
                                map.put(name, entry);
                            }
                        }
                    }
                    return map;
                }
            default:
                {
                    // Gets the pack list from source and a context from extra and sets the state
                    // of the two Play Core components. Only after that does it register and return
                    // the packs.
                    Object provided = ((AssetSource) source).provide();
                    Context context = ((ContextHolder) (AssetSource) extra).provide();

                    AssetPackList packs = (AssetPackList) provided;
                    Components.setComponentState(context.getPackageManager(),
                            new ComponentName(context.getPackageName(),
                            "com.google.android.play.core.oblanex.AssetPackExtractionService"), 4);
                    int dialogState = android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                    Components.setComponentState(context.getPackageManager(),
                            new ComponentName(context.getPackageName(),
                            "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), 1);
                    Components.register(packs);
                    return packs;
                }
        }
    }

    @Override
    public final Object get() {
        // Both dependencies are fetched on each call, and a new StatusStore is built every time.
        Context context = (Context) ((Provider) source).get();
        AppPaths paths = (AppPaths) ((Provider) extra).get();

        return new StatusStore(context, paths);
    }

    public final String getStringResource(String name) {
        int identifier = ((Resources) source).getIdentifier(name, "string", (String) extra);
        // getIdentifier returns 0 when no string of that name exists in the package, and that case
        // becomes null.
        if (identifier == 0) {
            return null;
        }
        return ((Resources) source).getString(identifier);
    }

    public MultiProvider(Object source, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    /**
     * Kind 5 starts with an empty ConcurrentHashMap in source and an empty ReferenceQueue in
     * extra.
     */
    public MultiProvider() {
        this.kind = 5;
        source = new ConcurrentHashMap<>(16, 0.75F, 10);
        extra = new ReferenceQueue<>();
    }

    public MultiProvider(Context context) {
        this.kind = 2;
        Objects.requireNonNull(context, "null reference");
        // The package searched by getStringResource is the one that owns this resource id.
        source = context.getResources();
        extra = ((Resources) source).getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }
}
