/*
 * Binds the About screen's views by looking them up by id once, when the binding is built. inflate
 * inflates fragment_about and can add it to a parent. The private constructor then finds the
 * toolbar, body and footer, and hands the same root to Extra, which finds the info rows. All
 * fields are final and fixed after construction; findViewById gives null for an id the layout
 * lacks, so such a field stays null. Callers reach the views through the fields or getRoot.
 */
package about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of the About screen (layout fragment_about): toolbar, the scrolling body with the
 * info rows ({@link #extra}) and the footer.
 */
public final class AboutBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final View bodyView;
    public final View footerView;
    public final Extra extra;

    /** The info rows of the body. */
    public static final class Extra {
        public final TextView versionTextView;
        public final TextView certTextView;
        public final TextView aboutCopyrightValue;
        public final View siteRow;
        public final TextView siteValue;
        public final View emailRow;
        public final TextView emailValue;
        public final View phone1Row;
        public final TextView phone1Value;
        public final View phone2Row;
        public final TextView phone2Value;
        public final View registrationRow;
        public final TextView phoneRegistrationValue;

        Extra(View v) {
            versionTextView = v.findViewById(R.id.version_text_view);
            certTextView = v.findViewById(R.id.cert_text_view);
            aboutCopyrightValue = v.findViewById(R.id.about_copyright_value);
            siteRow = v.findViewById(R.id.site_row);
            siteValue = v.findViewById(R.id.site_value);
            emailRow = v.findViewById(R.id.email_row);
            emailValue = v.findViewById(R.id.email_value);
            phone1Row = v.findViewById(R.id.phone_1_row);
            phone1Value = v.findViewById(R.id.phone_1_value);
            phone2Row = v.findViewById(R.id.phone_2_row);
            phone2Value = v.findViewById(R.id.phone_2_value);
            registrationRow = v.findViewById(R.id.registration_row);
            phoneRegistrationValue = v.findViewById(R.id.phone_registration_value);
        }
    }

    private AboutBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.bodyView = root.findViewById(R.id.body_view);
        this.footerView = root.findViewById(R.id.footer_view);
        // Extra searches the whole root rather than bodyView, so the info rows are found wherever
        // they sit in the layout.
        this.extra = new Extra(root);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated view itself rather than the
        // parent, which keeps the LinearLayout cast below valid. When attachToParent is true,
        // parent must not be null or addView throws.
        View view = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Throws ClassCastException if the root element of fragment_about is not a LinearLayout.
        return new AboutBinding((LinearLayout) view);
    }
}
