/*
 * Lock-check screen for entering the app PIN or password, with biometrics as an alternative.
 * onCreateView inflates the layout, checks each required view and builds the binding. It also sets
 * up the toolbar from the runFromSettings argument and the input rules from the lock type.
 * onViewCreated then creates AuthViewModel, hands it the settings flag and observes its LiveData
 * on the view lifecycle; when locked turns false, emitMode is called. Because binding and
 * viewModel2 are shared by the handlers and helper actions, onResume, startBiometricAuth and the
 * click and editor handlers need both lifecycle methods to have run first.
 */
package app.lock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchCallback;
import app.dispatch2.MultiHandler;
import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import passworddialog.DialogClickListener;
import passworddialog.PasswordToggleMethod;
import app.ui.DialogClickRouter;
import app.ui.KeyboardHelper;
import app.ui.SwitchClickListener;
import ui.binding.FragmentAppLockCheckBinding;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AppLockFragment extends BaseLockFragment {

  public static final int DEFAULT_MODE = 0;
  /**
   * One transformation instance is given both to the password field and to the end-icon listener
   * in onCreateView, so both act on the same object.
   */
  public PasswordToggleMethod passwordTransformation
          = new PasswordToggleMethod(new DispatchCallback(this, 18));
  public KeyboardHelper keyboardHelper;
  public AuthViewModel viewModel2;
  public FragmentAppLockCheckBinding binding;
  /**
   * True when the lock type is 1, which onCreateView treats as PIN: numeric input limited to 6
   * characters.
   */
  public boolean usesPin;
  public BiometricAuthHelper authHelper;
  public AppLockController lockSettings;
  /**
   * Stays false unless the fragment arguments carry runFromSettings = true; it picks the toolbar
   * style and is copied into the view model.
   */
  public boolean fromSettings = false;

  public AppLockFragment() {
    super(1);
    // The lock controller comes from the app-wide component once, at construction, so lockSettings
    // is set before any view exists.
    AppLockController controller =
            ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController();
    // A null controller fails here with a NullPointerException and this message, instead of later
    // in onCreateView.
    Objects.requireNonNull(controller, "Cannot return null from a non-@Nullable component method");
    lockSettings = controller;
    usesPin = (controller.getLockType() == 1);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater,
          ViewGroup container, Bundle savedInstanceState) {
    Bundle arg = getArguments();
    if (arg != null) {
      fromSettings = arg.getBoolean("runFromSettings");
    }

    View view = inflater.inflate(R.layout.fragment_app_lock_check, container, false);
    // id always holds the view being looked up, so when a lookup returns null the nesting falls
    // through to the throw below with that ID; for example, a missing password field puts the
    // resource name of R.id.password in the message.
    int id = R.id.confirm_button;
    Button confirmButton = (Button) view.findViewById(R.id.confirm_button);
    if (confirmButton != null) {
      id = R.id.countdown;
      TextView countdownView = (TextView) view.findViewById(R.id.countdown);
      if (countdownView != null) {
        id = R.id.leftGuideline;
        Guideline leftGuideline = (Guideline) view.findViewById(R.id.leftGuideline);
        if (leftGuideline != null) {
          id = R.id.password;
          EditText passwordView = (EditText) view.findViewById(R.id.password);
          if (passwordView != null) {
            id = R.id.password_error;
            TextView passwordErrorView = (TextView) view.findViewById(R.id.password_error);
            if (passwordErrorView != null) {
              id = R.id.password_layout;
              TextInputLayout passwordLayout = (TextInputLayout) view.findViewById(R.id.password_layout);
              if (passwordLayout != null) {
                id = R.id.rightGuideline;
                Guideline rightGuideline = (Guideline) view.findViewById(R.id.rightGuideline);
                if (rightGuideline != null) {
                  id = R.id.secondary_action_button;
                  LinearLayout secondaryButton = (LinearLayout) view.findViewById(R.id.secondary_action_button);
                  if (secondaryButton != null) {
                    id = R.id.secondary_action_text;
                    TextView secondaryButtonTextView = (TextView) view.findViewById(R.id.secondary_action_text);
                    if (secondaryButtonTextView != null) {
                      id = R.id.toolbar;
                      Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                      if (toolbar != null) {
                        id = R.id.type;
                        TextView type = (TextView) view.findViewById(R.id.type);
                        if (type != null) {
                          // Reached only when all eleven lookups succeed; the two guidelines are
                          // checked but not kept in the binding.
                          binding = new FragmentAppLockCheckBinding(
                                  (ConstraintLayout) view, confirmButton, countdownView, passwordView,
                                  passwordErrorView, passwordLayout,
                                  secondaryButton, secondaryButtonTextView,
                                  toolbar, type
                          );
                          // Opened from settings: a back arrow with its own click router and the
                          // confirmation title. Otherwise there is no navigation icon, so the
                          // toolbar offers no way back.
                          if (fromSettings) {
                            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                            binding.toolbar.setNavigationOnClickListener(new DialogClickRouter(this, 3));
                            binding.toolbar.setTitle(R.string.app_screen_lock_confirmation);
                          } else {
                            toolbar.setNavigationIcon(null);
                            binding.toolbar.setTitle(R.string.app_name);
                          }
                          // The lock type is read again here rather than taken from usesPin. PIN
                          // mode uses a numeric password keyboard and a LengthFilter of 6;
                          // password mode uses masked text and 32, so extra characters are dropped
                          // as they are typed or pasted.
                          if (lockSettings.getLockType() == 1) {
                            binding.type.setText(R.string.app_screen_lock_pin);
                            binding.password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            binding.password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                          } else {
                            binding.type.setText(R.string.app_screen_lock_password);
                            binding.password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            binding.password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                          }
                          PasswordToggleMethod transformation = passwordTransformation;
                          FragmentAppLockCheckBinding binding = this.binding;
                          TextView passwordField = binding.password;
                          TextInputLayout layout = binding.passwordLayout;
                          if (layout != null) {
                            layout.setEndIconOnClickListener(new DialogClickListener(transformation, passwordField, 0));
                          }
                          passwordField.setTransformationMethod(transformation);
                          // Both the button and the keyboard action lead to submission;
                          // EditorActionHandler only submits while the confirm button is enabled.
                          binding.confirmButton.setOnClickListener(new SwitchClickListener(this, 2));
                          binding.password.setOnEditorActionListener(new EditorActionHandler(this));
                          // The root is the inflated view itself, cast to ConstraintLayout.
                          return binding.root;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Only reached when a lookup failed; getResourceName turns the last id tried into its full
    // name for the message.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Built on each view creation from the host activity; onPause and ShowKeyboardAction use it.
    keyboardHelper = new KeyboardHelper(requireActivity());

    // Scoped to this fragment, so the same AuthViewModel instance is returned after a
    // configuration change and its state survives.
    viewModel2 = new ViewModelProvider(this).get(AuthViewModel.class);

    viewModel2.runFromSettings = fromSettings;
    // Observers are bound to the view lifecycle owner, so they stop receiving updates once the
    // view is destroyed and are registered again on the next onViewCreated.
    viewModel2.authState.observe(getViewLifecycleOwner(), new ActionDispatcher(this, 17));
    viewModel2.countdown.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 15));
    viewModel2.attempts.observe(getViewLifecycleOwner(), new MultiHandler(this, 13));
    // Unlocked (secret or biometrics): the activity drops this fragment's mode bit and moves on.
    viewModel2.locked.observe(getViewLifecycleOwner(), locked -> { if (!locked) emitMode(); });
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Hands the field's current text to the view model each time the screen comes back, so the
    // view model works from what is actually in the field.
    viewModel2.updatePassword(binding.password.getText());
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Hides the soft keyboard whenever the fragment leaves the foreground.
    keyboardHelper.hideKeyboard();
  }

  /**
   * Needs onViewCreated to have run, since it uses viewModel2 and binding. The helper is created
   * once and reused, while its callback is replaced on every call.
   */
  public final void startBiometricAuth() {
    if (authHelper == null) {
      String title = getString(R.string.app_screen_lock_enter_fmt, getString(R.string.app_name));
      String negative = getString(R.string.common_cancel);
      authHelper = new BiometricAuthHelper(this, title, negative);
    }
    // Cleared before the prompt and set back to true only on the failure path below.
    viewModel2.biometricFinished = false;
    BiometricAuthHelper helper = authHelper;
    helper.callback = new BiometricAuthHelper.AuthCallback() {
      @Override
      public void onAuthSucceeded() {
        // Setting locked to false triggers the locked observer, which calls emitMode; the
        // countdown is cleared as well.
        viewModel2.locked.setValue(false);
        viewModel2.countdown.setValue(null);
      }

      @Override
      public void onAuthFailed() {
        // On cancel or lockout the screen falls back to the password: the flags are updated before
        // checkPassword runs on whatever text is already in the field.
        viewModel2.biometricFinished = true;
        Editable pwd = binding.password.getText();
        viewModel2.biometricPending = false;
        viewModel2.checkPassword(pwd);
        // показать клавиатуру через полсекунды
        ShowKeyboardAction action = new ShowKeyboardAction(AppLockFragment.this);
        // The timer emits on the main thread, so ShowKeyboardAction runs where view access is
        // allowed.
        Completable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(action);
      }
    };
    BiometricAuthHelper.logger.debug("Biometric auth requested");

    // запуск BiometricPrompt с подготовленными параметрами
    BiometricPrompt prompt = helper.prompt;
    BiometricPrompt.PromptInfo info = helper.promptInfo;
    // promptInfo is a public field set in the helper's constructor; if it is null here, this
    // throws before authenticate is called.
    if (info == null) {
      throw new IllegalArgumentException("PromptInfo cannot be null.");
    }
    // Shows the system dialog; results arrive through the helper's AuthenticationCallback on the
    // main executor.
    prompt.authenticate(info);
  }
}
