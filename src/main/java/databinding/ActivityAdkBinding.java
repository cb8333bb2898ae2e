/*
 * Keeps direct references to the views of the activity_adk layout, so callers read public fields
 * instead of searching the tree again. inflate builds the view tree, and the constructor looks
 * each view up once by id under that root. status and message are one and the same view.
 */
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
    /** The five policy check icons and the count of passed checks. */
    public final ImageView firstStatusIcon;
    public final ImageView secondStatusIcon;
    public final ImageView thirdStatusIcon;
    public final ImageView fourthStatusIcon;
    public final ImageView fifthStatusIcon;
    public final TextView countText;

    /**
     * Each field is filled by findViewById under root. An id missing from the layout leaves its
     * field null rather than failing here.
     */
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
        this.firstStatusIcon = root.findViewById(R.id.adk_status_1);
        this.secondStatusIcon = root.findViewById(R.id.adk_status_2);
        this.thirdStatusIcon = root.findViewById(R.id.adk_status_3);
        this.fourthStatusIcon = root.findViewById(R.id.adk_status_4);
        this.fifthStatusIcon = root.findViewById(R.id.adk_status_5);
        this.countText = root.findViewById(R.id.adk_count);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityAdkBinding inflate(LayoutInflater inflater) {
        // The tree is inflated with no parent, so the root's layout_ attributes are not resolved
        // against a container. The caller attaches the root itself, for example as the activity
        // content.
        return new ActivityAdkBinding(inflater.inflate(R.layout.activity_adk, null, false));
    }
}
