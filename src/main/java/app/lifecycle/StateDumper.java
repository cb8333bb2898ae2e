package app.lifecycle;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.o_2;

import java.io.PrintWriter;

public abstract class StateDumper {
   /**
    * The owner must implement both o_2 and h0_2, and its t() result is passed along with it.
    */
   public static <T extends o_2 & h0_2> StateDumper create(T owner) {
      return new StateDumperImpl(owner, owner.t());
   }

   @Deprecated
   public abstract void dump(String prefix, PrintWriter writer);

   public interface DataMarker<D> {
   }
}
