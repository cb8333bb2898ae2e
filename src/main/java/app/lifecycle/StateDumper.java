package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.PrintWriter;

public abstract class StateDumper {
   /**
    * The owner must implement both LifecycleOwner and ViewModelStoreOwner, and its view model store is passed along with it.
    */
   public static <T extends LifecycleOwner & ViewModelStoreOwner> StateDumper create(T owner) {
      return new StateDumperImpl(owner, owner.getViewModelStore());
   }

   @Deprecated
   public abstract void dump(String prefix, PrintWriter writer);

   public interface DataMarker<D> {
   }
}
