/*
 * Holds the views of the phone entry step of registration: the toolbar, the phone number field,
 * the button that goes on to the SMS step, and the progress bar. inflate builds the tree and the
 * constructor looks each view up once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout registration_phone (RegistrationPhoneFragment).
 */
public final class RegistrationPhoneBinding {
    public final View root;
    public final Toolbar toolbar;
    public final EditText phoneNumber;
    public final Button buttonNextSms;
    public final ProgressBar progressBar;

    /**
     * Every field is found under root. An id absent from the layout leaves that field null.
     */
    private RegistrationPhoneBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.phoneNumber = root.findViewById(R.id.phone_number);
        this.buttonNextSms = root.findViewById(R.id.button_next_sms);
        this.progressBar = root.findViewById(R.id.progress_bar);
    }

    public View getRoot() {
        return root;
    }

    public static RegistrationPhoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attach is passed straight to LayoutInflater. When it is true, the view returned, and so
        // root, is parent rather than the layout's own root.
        return new RegistrationPhoneBinding(inflater.inflate(R.layout.registration_phone, parent, attach));
    }
}
