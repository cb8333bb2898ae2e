/*
 * Lists the ROC screens; each page pairs the fragment class whose presenter RocFlowController
 * looks up in pageHandlers with a factory that creates its fragment.
 */
package app.roc;

import androidx.fragment.app.Fragment;

import app.dispatch.ActionDispatcher;
import app.dst.DstCallbacks;
import app.password.RocPasswordFragment;
import app.roc2.ServerSetupFragment;
import app.melvator.LoginFragment;
import app.ui.interrupt.RocInterruptFragment;

import mvp.BaseFragment;
import mvp.FragmentFactories;

import roc.download.RocDownloadKeysFragment;

import traffic.stats.CallbackSwitch;

public enum RocPage {
   PAGE_SERVER(ServerSetupFragment.class, FragmentFactories.SERVER),
   PAGE_LOGIN(LoginFragment.class, LoginPageFactory.loginFactory),
   PAGE_DOWNLOAD(RocDownloadKeysFragment.class, ActionDispatcher.KIND_1),
   PAGE_PASSWORD(RocPasswordFragment.class, DstCallbacks.VARIANT_0),
   PAGE_INTERRUPT(RocInterruptFragment.class, CallbackSwitch.HANDLER_0),
   /**
    * Uses the private constructor, so its factory and fragmentClass are both null.
    */
   GLOBAL_CANCEL;

   public final PageFragmentFactory factory;
   /**
    * Not final, so it can be reassigned at run time, which changes the key setPageActive uses.
    */
   public Class<? extends BaseFragment> fragmentClass;

   private RocPage() {
      this.factory = null;
   }

   RocPage(Class<? extends BaseFragment> fragmentClass, PageFragmentFactory factory) {
      this.fragmentClass = fragmentClass;
      this.factory = factory;
   }

   public interface PageFragmentFactory {
      Fragment createFragment();
   }
}
