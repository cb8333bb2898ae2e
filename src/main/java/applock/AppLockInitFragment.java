/*
 * Builds the screen where the user sets a PIN or a password for the app lock. onCreateView reads
 * the mode from the arguments, binds the inflated layout, sets the input's keyboard type and
 * length limit for that mode, and wires the confirm button, the editor action and the toolbar
 * navigation. onViewCreated then creates the keyboard helper and the view model with the same mode
 * and observes its three LiveData streams. The confirm button and SubmitEditorListener both pass
 * the input text to viewModel3.submit. Those listeners and onResume/onPause rely on onViewCreated
 * having set viewModel3 and keyboardHelper first.
 */
package applock;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelProvider;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.DispatchCallback;
import app.dispatch2.MultiHandler;
import app.dispatch3.SwitchCallback;
import app.lock.ClickHandler;
import app.ui.KeyboardHelper;
import passworddialog.DialogClickListener;
import passworddialog.PasswordToggleMethod;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;
import ui.binding.EditFormBinding;

import com.google.android.material.textfield.TextInputLayout;

public class AppLockInitFragment extends BaseLockFragment {
    /**
     * When there are no arguments, mode2 keeps this value 0. Neither mode branch in onCreateView
     * then runs, so the input keeps its layout settings, and the factory passes 0 to the view
     * model.
     */
    public static final int defaultMode = 0;
    public static final int DEFAULT_MODE = defaultMode;
    public KeyboardHelper keyboardHelper;
    public EditFormBinding binding;

    /**
     * One instance is used both as the input's transformation method and by the end-icon click
     * listener, so both act on the same object.
     */
    public PasswordToggleMethod passwordTransform = new PasswordToggleMethod(new MultiHandler(this, 14));

    public AppLockInitViewModel viewModel3;
    /**
     * 1 selects the PIN setup and 2 the password setup; see onCreateView for how it is read.
     */
    public int mode2 = defaultMode;

    public AppLockInitFragment() {
        super(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Reads "b" only when a bundle exists, and falls back to 1 (PIN) if the key is absent.
            mode2 = args.getInt("b", 1);
        }
        View view = inflater.inflate(R.layout.fragment_app_lock_init, container, false);
        // id always holds the last looked-up view, so when a lookup returns null the throw below
        // names exactly that view. For example, a missing hint leaves id at R.id.hint.
        int id = R.id.confirm_button;
        Button confirmButton = (Button) view.findViewById(id);
        if (confirmButton != null) {
            id = R.id.hint;
            TextView hint = (TextView) view.findViewById(id);
            if (hint != null) {
                id = R.id.leftGuideline;
                Guideline leftGuideline = (Guideline) view.findViewById(id);
                if (leftGuideline != null) {
                    id = R.id.password;
                    EditText password = (EditText) view.findViewById(id);
                    if (password != null) {
                        id = R.id.password_hint;
                        TextView passwordHint = (TextView) view.findViewById(id);
                        if (passwordHint != null) {
                            id = R.id.password_layout;
                            TextInputLayout passwordLayout = (TextInputLayout) view.findViewById(id);
                            if (passwordLayout != null) {
                                id = R.id.rightGuideline;
                                Guideline rightGuideline = (Guideline) view.findViewById(id);
                                if (rightGuideline != null) {
                                    id = R.id.toolbar;
                                    Toolbar toolbar = (Toolbar) view.findViewById(id);
                                    if (toolbar != null) {
                                        id = R.id.type;
                                        TextView type = (TextView) view.findViewById(id);
                                        if (type != null) {
                                            // The inflated root must be a ConstraintLayout, or
                                            // this cast throws.
                                            binding = new EditFormBinding((ConstraintLayout) view, confirmButton, hint, password, passwordHint, passwordLayout, rightGuideline, toolbar, type);
                                            // PIN mode gives a numeric password keyboard, and the
                                            // LengthFilter blocks typing past 6 characters.
                                            if (1 == mode2) {
                                                toolbar.setTitle(R.string.app_screen_lock_pin);
                                                binding.labelText.setText(R.string.app_screen_lock_pin_remember);
                                                binding.hintText.setText(R.string.app_screen_lock_pin);
                                                binding.errorText.setText(R.string.app_screen_lock_pin_description);
                                                binding.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                                                binding.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                                            } else if (2 == mode2) {
                                                toolbar.setTitle(R.string.app_screen_lock_password);
                                                binding.labelText.setText(R.string.app_screen_lock_password_remember);
                                                binding.hintText.setText(R.string.app_screen_lock_password);
                                                binding.errorText.setText(R.string.app_screen_lock_password_description);
                                                binding.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                                binding.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                                            }
                                            // Only hooks the end icon when the layout actually
                                            // provides the input layout.
                                            if (binding.inputLayout != null) {
                                                binding.inputLayout.setEndIconOnClickListener(new DialogClickListener(passwordTransform, binding.input, 0));
                                            }
                                            binding.input.setTransformationMethod(passwordTransform);
                                            // viewModel3 is read when the click happens, not now,
                                            // because the view model is created later in
                                            // onViewCreated.
                                            binding.confirmButton.setOnClickListener(v -> viewModel3.submit(binding.input.getText()));
                                            binding.input.setOnEditorActionListener(new SubmitEditorListener(this));
                                            toolbar.setNavigationOnClickListener(new ClickHandler(this, 1));
                                            return binding.getRoot();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups above returned null.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        keyboardHelper.hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardHelper and binding both exist by now, because onCreateView and onViewCreated run
        // before onResume.
        keyboardHelper.requestFocusAndShowKeyboard(binding.input);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardHelper = new KeyboardHelper(requireActivity());
        // The factory passes the same mode2 that chose the UI, so the view model and the screen
        // agree on PIN versus password. If the provider already holds an instance for this
        // fragment, that instance is returned instead.
        AppLockInitViewModel.Factory factory = new AppLockInitViewModel.Factory(mode2);
        viewModel3 = new ViewModelProvider(this, factory).get(AppLockInitViewModel.class);
        // Observers are tied to the view's lifecycle owner, so they are removed when the view is
        // destroyed.
        viewModel3.resultEvents.observe(getViewLifecycleOwner(), new SwitchCallback(this, 12));
        viewModel3.authenticated.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 14));
        viewModel3.completed.observe(getViewLifecycleOwner(), new DispatchCallback(this, 19));
    }

}
