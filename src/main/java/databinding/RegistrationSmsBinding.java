/*
 * Holds the views of the SMS code step of registration. Each view is looked up once by id, and
 * then a second set of fields points at the same objects under other names. Code that writes
 * through either name changes the same widget.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout registration_sms (RegistrationSmsFragment).
 */
public final class RegistrationSmsBinding {
    public final View root;
    public final Toolbar toolbar;
    public final TextView smsVerificationText;
    public final TextInputLayout smsVerificationCodeConatainer;
    public final EditText smsVerificationCode;
    public final Button buttonCompleteRegistration;
    public final Button buttonResend;
    /** The same views under the names of the edit-form screens (code field, its layout, confirm and resend). */
    public final EditText input;
    public final TextInputLayout inputLayout;
    public final Button confirmButton;
    public final Button hintText;
    /** Progress shown while the code is sent or checked. */
    public final ProgressBar guide;

    /**
     * The alias assignments read the fields looked up above. Moving them ahead of those lookups
     * would copy null into the aliases.
     */
    private RegistrationSmsBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.smsVerificationText = root.findViewById(R.id.sms_verification_text);
        this.smsVerificationCodeConatainer = root.findViewById(R.id.sms_verification_code_container);
        this.smsVerificationCode = root.findViewById(R.id.sms_verification_code);
        this.buttonCompleteRegistration = root.findViewById(R.id.button_complete_registration);
        this.buttonResend = root.findViewById(R.id.button_resend);
        this.input = smsVerificationCode;
        this.inputLayout = smsVerificationCodeConatainer;
        this.confirmButton = buttonCompleteRegistration;
        // hintText is the resend button itself. Changing its text or state changes the resend
        // button.
        this.hintText = buttonResend;
        // guide is the only field that has no alias, and it is read from the sms_progress id.
        this.guide = root.findViewById(R.id.sms_progress);
    }

    public View getRoot() {
        return root;
    }

    public static RegistrationSmsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // When attach is true, LayoutInflater returns parent, so root and every lookup start from
        // parent.
        return new RegistrationSmsBinding(inflater.inflate(R.layout.registration_sms, parent, attach));
    }
}
