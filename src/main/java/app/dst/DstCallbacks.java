/*
 * Bundles several small callbacks in one class. Only accept branches on id; apply, createFragment
 * and bind behave the same for every instance. Id 0 logs a finished DST check from a (DstFile,
 * CheckDstInfo) pair. Every other id passes a Throwable to CrashHandler with a fixed tag, and ids
 * 3 to 6 all share the default tag. apply trims text, createFragment makes a RocPasswordFragment,
 * and bind renders an InterruptViewState on an InterruptView.
 */
package app.dst;

import app.function.IoConsumer;
import app.function.Transform;
import app.password.RocPasswordFragment;
import app.roc.RocPage;
import app.settings2.CrashHandler;
import app.ui.interrupt.InterruptView;
import app.ui.interrupt.InterruptViewState;
import android.util.Pair;
import mvp.ViewContract;
import mvp.ViewStateBinder;

import ru.meldator.vipnetandroid.core.CheckDstInfo;

public final class DstCallbacks implements IoConsumer, RocPage.PageFragmentFactory, ViewStateBinder, Transform {
  public final int id;

  @Override
  public void accept(Object it) {
    switch (id) {
      case 0: {
        Pair pair = (Pair) it;
        DstFile file = (DstFile) pair.first;
        CheckDstInfo info = (CheckDstInfo) pair.second;

        DstFileViewModel.LOG.trace("Check dst {} finished: {}", file.name, info.getResult());

        return;
      }

      case 1: {
        Throwable e = (Throwable) it;
        CrashHandler.handleException("CCVM:RxError1:", e);
        return;
      }

      case 2: {
        Throwable e = (Throwable) it;
        CrashHandler.handleException("TrafficStatsDialogFragment:RxError:", e);
        return;
      }

      default: {
        Throwable e = (Throwable) it;
        CrashHandler.handleException("PF: rx error", e);
        return;
      }
    }
  }

  /**
   * remove all leading and trailing white spaces
   */
  @Override
  public Object apply(Object it) {
    // Any character at or below ' ' counts as white space, including control characters. The loop
    // first moves startIndex past leading ones, then lowers length past trailing ones. For "  ab "
    // this gives startIndex 2, length 3 and the result "ab"; an empty or all-blank input yields
    // "".
    CharSequence s = (CharSequence) it;
    String str = s.toString();
    int length = str.length() - 1;
    int startIndex = 0;
    boolean endFound = false;

    while (startIndex <= length) {
      boolean p1 = str.charAt(!endFound ? startIndex : length) <= ' ';
      if (!endFound) {
        if (!p1) {
          endFound = true;
        } else {
          startIndex++;
        }
      } else {
        if (!p1) {
          break;
        }

        length--;
      }
    }

    return str.subSequence(startIndex, length + 1).toString();
  }

  @Override
  public androidx.fragment.app.Fragment createFragment() {
    return new RocPasswordFragment();
  }

  @Override
  public void bind(ViewContract view, Object viewState) {
    InterruptView i = (InterruptView) view;
    i.render((InterruptViewState) viewState);
  }

  public DstCallbacks(int id) {
    this.id = id;
  }

  public static final DstCallbacks VARIANT_0 = new DstCallbacks(0);
  public static final DstCallbacks VARIANT_1 = new DstCallbacks(1);
  public static final DstCallbacks VARIANT_2 = new DstCallbacks(2);
  public static final DstCallbacks VARIANT_3 = new DstCallbacks(3);
  public static final DstCallbacks VARIANT_4 = new DstCallbacks(4);
  public static final DstCallbacks VARIANT_5 = new DstCallbacks(5);
  public static final DstCallbacks VARIANT_6 = new DstCallbacks(6);
  /** The page factory the ROC password page is created by (createFragment ignores the id). */
  public static final DstCallbacks PASSWORD_FACTORY = VARIANT_0;
}
