/*
 * Dumps the owner's loaders: it asks androidx LoaderManager for the manager bound to that owner
 * and passes the prefix and writer on unchanged.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import java.io.PrintWriter;

/**
 * StateDumper of an owner: dumps the state of the owner's loaders (androidx LoaderManager).
 */
final class StateDumperImpl extends StateDumper {
    private final LifecycleOwner owner;
    private final ViewModelStore store;

    <T extends LifecycleOwner & ViewModelStoreOwner> StateDumperImpl(T owner, ViewModelStore store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    @Deprecated
    public void dump(String prefix, PrintWriter writer) {
        // The intersection cast satisfies getInstance, which needs both owner roles. The
        // constructor's type bound guarantees the owner has both.
        LoaderManager.getInstance((LifecycleOwner & ViewModelStoreOwner) owner).dump(prefix, null, writer, null);
    }
}
