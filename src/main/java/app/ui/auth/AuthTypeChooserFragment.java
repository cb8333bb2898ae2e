/*
 * Shows a bottom sheet offering PIN or password as the app lock type. The two rows get click
 * listeners that hold this fragment, and initAuth reports the chosen type to the AuthTypeListener
 * before closing the sheet.
 */
package app.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import layouts.AlgSettingsBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;

import app.ui.MultiActionClickListener;
import app.ui.ScreenClickRouter;


public class AuthTypeChooserFragment  extends BottomSheetDialogFragment {
   public static final Logger logger = LoggerFactory.getLogger(AuthTypeChooserFragment.class);
   public AuthTypeChooserFragment.AuthTypeListener listener;
   public AlgSettingsBinding binding;

   /**
    * Any type other than 1 is logged as Password; the listener is optional, and the sheet is
    * dismissed whether or not one is set.
    */
   public final void initAuth(int type) {
      logger.debug("Init new auth by {}", type == 1 ? "PIN" : "Password");
      if (this.listener != null) {
         this.listener.onAuthTypeSelected(type);
      }

      this.dismiss();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_app_lock_type_chooser, container, false);
      // i always holds the id currently being looked up, so the exception below names the missing
      // view. If the password row exists but the pin row does not, the message names
      // screen_type_pin.
      int i = R.id.screen_type_password;
      LinearLayout passwordLayout = (LinearLayout) view.findViewById(R.id.screen_type_password);
      if (passwordLayout != null) {
         i = R.id.screen_type_pin;
         View pinView = (LinearLayout) view.findViewById(R.id.screen_type_pin);
         if (pinView != null) {
            this.binding = new AlgSettingsBinding((LinearLayout)view, passwordLayout, pinView, 6);
            pinView.setOnClickListener(new ScreenClickRouter(this, 4));
            ((LinearLayout)this.binding.passwordLayout).setOnClickListener(new MultiActionClickListener(this, 3));
            return (LinearLayout)this.binding.root;
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
   }

   @Override
   public final void onStart() {
      // binding is assigned in onCreateView, which completes before onStart, so its root is set
      // here; the root's parent must carry a BottomSheetBehavior, or BottomSheetBehavior.from
      // throws.
      super.onStart();
      // Show the sheet expanded.
      BottomSheetBehavior.from((View)((LinearLayout)this.binding.root).getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
   }

   public interface AuthTypeListener {
      void onAuthTypeSelected(int type);
   }
}
