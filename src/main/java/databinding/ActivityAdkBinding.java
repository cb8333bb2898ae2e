package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout activity_adk (AdkActivity).
 */
public final class ActivityAdkBinding {
    public final View root;
    public final TextView title;
    public final TextView subtitle;
    public final TextView caption;
    public final TextView footer;
    public final TextView policiesActivation;
    public final ImageView policiesActivationIcon;
    public final TextView message;
    /** The activation log text (the message view) and the scroll view around it. */
    public final TextView status;
    public final ScrollView scroll;

    private ActivityAdkBinding(View root) {
        this.root = root;
        this.title = root.findViewById(R.id.title);
        this.subtitle = root.findViewById(R.id.subtitle);
        this.caption = root.findViewById(R.id.caption);
        this.footer = root.findViewById(R.id.footer);
        this.policiesActivation = root.findViewById(R.id.policies_activation);
        this.policiesActivationIcon = root.findViewById(R.id.policies_activation_icon);
        this.message = root.findViewById(R.id.message);
        this.status = this.message;
        this.scroll = root.findViewById(R.id.adk_scroll);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityAdkBinding inflate(LayoutInflater inflater) {
        return new ActivityAdkBinding(inflater.inflate(R.layout.activity_adk, null, false));
    }
}
