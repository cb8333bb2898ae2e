/*
 * Base for debug screens that show a list of text lines loaded in the background. onCreateView
 * takes the core settings from the injector, inflates the page, runs the subclass's initViews hook
 * and sets the toolbar title from getTitle. onViewCreated then starts loader 0, whose ContextArgs
 * callbacks ask the subclass's createLoader for the loader and write its lines into the page text.
 * Any state that a subclass's getTitle or createLoader reads must be ready before this class's
 * onCreateView runs.
 */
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.binding.AdminPasswordBinding;
import app.lock.ClickHandler;
import android.text.TextUtils;
import java.util.List;
import java.util.Objects;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public abstract class BaseLoaderFragment extends Fragment {
    public NativeCore core;
    public AdminPasswordBinding binding;
    public static final int LOADER_ID;
    public static final int DEFAULT_MODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both component lookups must return non-null; a null result stops view creation with a
        // NullPointerException that carries the given message.
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
        NativeCore core = injector.appComponent.getCoreSettings();
        Objects.requireNonNull(core, "Cannot return null from a non-@Nullable component method");
        this.core = core;
        Objects.requireNonNull(injector.appComponent.getCoreApi(), "Cannot return null from a non-@Nullable component method");
        this.binding = AdminPasswordBinding.inflate(inflater, container);
        // initViews runs after the binding exists and before the toolbar is set up, so subclasses
        // can already use binding views there.
        this.initViews();
        ((Toolbar) this.binding.toolbar).setTitle(this.getTitle());
        ((Toolbar) this.binding.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        ((Toolbar) this.binding.toolbar).setNavigationOnClickListener(new ClickHandler(this, 2));
        return this.binding.getRoot();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The screen is reported under the concrete subclass's simple name, for example
        // FileInfoFragment.
        CaltaLioClientApp.getComponent(getContext()).logScreen(this, this.getClass().getSimpleName());
    }

    /**
     * The default title is empty; subclasses override it, and it is read once during onCreateView.
     */
    public String getTitle() {
        return "";
    }

    public abstract void initViews();

    public abstract Loader<List<String>> createLoader(Context context);

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Initializes loader 0 on the loader manager, reusing an existing one if present. The
        // manager rejects a loader started from inside createLoader, a call off the main thread
        // and a non-static inner member loader class.
        ContextArgs callbacks = new ContextArgs(this.getContext());
        LoaderManager.getInstance(this).initLoader(0, null, callbacks);
    }

    static {
        LOADER_ID = 0;
    }

    /**
     * Loader callbacks that reach createLoader and binding through the enclosing fragment
     * instance.
     */
    public final class ContextArgs implements LoaderManager.LoaderCallbacks<List<String>> {
        public Context context;

        public ContextArgs(Context context) {
            this.context = context;
        }

        @Override
        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
            Loader<List<String>> loader = createLoader(context);
            // A subclass that returns null from createLoader fails here rather than somewhere
            // inside the loader manager.
            if (loader == null) {
                throw new IllegalArgumentException("Object returned from onCreateLoader must not be null");
            }
            return loader;
        }

        /**
         * Shows the loaded lines, one per line, in the page text.
         */
        @Override
        public void onLoadFinished(Loader<List<String>> loader, List<String> lines) {
            binding.text.setText(lines == null ? "" : TextUtils.join("\n", lines));
        }

        @Override
        public void onLoaderReset(Loader<List<String>> loader) {
            // Clears the text when the loader is reset, so no stale lines stay on screen.
            binding.text.setText("");
        }
    }
}
