package app.debug;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.layout.AdminPasswordBinding;
import app.lock.ClickHandler;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Objects;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Base for debug screens that show a list of strings from a loader. Subclasses supply the title,
 * the view setup and the loader.
 */
public abstract class BaseLoaderFragment extends Fragment {
    public NativeCore core;
    public AdminPasswordBinding binding;
    public static final int LOADER_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injector is cast to AppMembersInjector, so a holder returning any other type fails
        // here with ClassCastException.
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
        NativeCore core = injector.component.getCore();
        Objects.requireNonNull(core, "Cannot return null from a non-@Nullable component method");
        this.core = core;
        // Settings are only checked for null and are not kept. A null still aborts view creation.
        Objects.requireNonNull(injector.component.getSettings(), "Cannot return null from a non-@Nullable component method");
        this.binding = AdminPasswordBinding.inflate(this.C(), container);
        // initViews runs after binding is assigned, so subclasses can use the binding there.
        this.initViews();
        ((Toolbar) this.binding.toolbar).setTitle(this.getTitle());
        ((Toolbar) this.binding.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        ((Toolbar) this.binding.toolbar).setNavigationOnClickListener(new ClickHandler(this, 2));
        return this.binding.getRoot();
    }

    @Override
    public final void Z() {
        L = true;
        CaltaLioClientApp.getComponent(z()).logScreen(this, this.getClass().getSimpleName());
    }

    /**
     * An empty title by default. FileInfoFragment overrides it.
     */
    public String getTitle() {
        return "";
    }

    public abstract void initViews();

    public abstract d1.b_2<List<String>> createLoader(Context context);

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Initializes loader 0 directly on the loader manager, reusing an existing one if present
        c1.a_2 loaderManager = c1.a_2.b(this);
        ContextArgs callbacks = new ContextArgs(this.x());
        c1.b_2 loaderManagerImpl = (c1.b_2) loaderManager;
        // Re-entry guard: starting a loader from inside createLoader on this manager is rejected.
        if (loaderManagerImpl.b.k) {
            throw new IllegalStateException("Called while creating a loader");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("initLoader must be called on the main thread");
        }
        c1.b_2.a_2 existingInfo = loaderManagerImpl.b.j.f(0, null);
        if (existingInfo == null) {
            c1.b_2.a_2 info;
            try {
                // This flag is cleared in finally, so a createLoader that throws does not leave
                // the manager stuck in the creating state.
                loaderManagerImpl.b.k = true;
                d1.b_2 loader = createLoader(callbacks.context);
                if (loader == null) {
                    throw new IllegalArgumentException("Object returned from onCreateLoader must not be null");
                }
                // A non-static member class instance holds a reference to its enclosing instance,
                // so such loaders are refused.
                if (loader.getClass().isMemberClass() && !Modifier.isStatic(loader.getClass().getModifiers())) {
                    throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
                            + loader);
                }
                info = new c1.b_2.a_2<>(loader);
                // Stored under id 0 before m is called, so a later onViewCreated finds it and
                // reuses it instead of creating a new one.
                loaderManagerImpl.b.j.k(0, info);
            } finally {
                loaderManagerImpl.b.k = false;
            }
            info.m(loaderManagerImpl.a, callbacks);
        } else {
            existingInfo.m(loaderManagerImpl.a, callbacks);
        }
    }

    static {
        // Matches the id 0 used in onViewCreated.
        LOADER_ID = 0;
    }

    /**
     * Callback object that carries the context handed to createLoader.
     */
    public final class ContextArgs implements c1.a_2.a_3<List<String>> {
        public Context context;

        public ContextArgs(Context context) {
            this.context = context;
        }
    }
}
