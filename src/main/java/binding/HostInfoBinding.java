/*
 * Wraps an inflated host_info layout: inflate creates the view tree, and the protected constructor
 * looks up each child by id once and keeps it in a final field. The lookups use findViewById
 * without checks, so a field is null when the layout lacks that id, and callers must test it
 * before use. The class is not final and the constructor is protected, so a subclass can bind the
 * same fields from another root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout host_info (the node details screen of HostInfoFragment).
 */
public class HostInfoBinding {
    public final View root;
    public final ImageView hostIcon;
    public final TextView nameText;
    public final TextView idText;
    public final TextView ipText;
    public final View activeIndicator;
    public final Button setActiveButton;
    public final Button openWebButton;
    public final Button pingButton;
    public final TextView infoLabel;
    public final TextView infoText;
    public final TextView extraLabel;
    public final TextView extraText;
    public final TextView dateLabel;
    public final TextView dateText;
    public final TextView statusText;

    /**
     * Runs fifteen lookups against root. Each field holds the view found at construction time and
     * is not refreshed.
     */
    protected HostInfoBinding(View root) {
        this.root = root;
        this.hostIcon = root.findViewById(R.id.host_icon);
        this.nameText = root.findViewById(R.id.host_name_view);
        this.idText = root.findViewById(R.id.host_id_view);
        this.ipText = root.findViewById(R.id.host_ip_view);
        this.activeIndicator = root.findViewById(R.id.active_indicator);
        this.setActiveButton = root.findViewById(R.id.set_active_button);
        this.openWebButton = root.findViewById(R.id.open_web_button);
        this.pingButton = root.findViewById(R.id.ping_button);
        this.infoLabel = root.findViewById(R.id.info_label);
        this.infoText = root.findViewById(R.id.info_text);
        this.extraLabel = root.findViewById(R.id.extra_label);
        this.extraText = root.findViewById(R.id.extra_text);
        this.dateLabel = root.findViewById(R.id.date_label);
        this.dateText = root.findViewById(R.id.date_text);
        this.statusText = root.findViewById(R.id.status_text);
    }

    public View getRoot() {
        return root;
    }

    /**
     * With attach true, LayoutInflater returns parent instead of the inflated layout, so the
     * lookups then search the whole parent. With false, the new layout's own root is used.
     */
    public static HostInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new HostInfoBinding(inflater.inflate(R.layout.host_info, parent, attach));
    }
}
