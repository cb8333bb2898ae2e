/*
 * Wraps the inflated main status layout, whose root must be a CoordinatorLayout. bind finds the
 * navigation, loader, status and on/off views by id once. Missing ids are not checked, and such a
 * field stays null.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of R.layout.main_status (the main status screen).
 */
public final class MainStatusBinding {
    public final CoordinatorLayout root;
    /**
     * The same object as root, under a second name.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final BottomNavigationView bottomNavigation;
    public final TextView loaderText;
    public final TextView statusTitle;
    public final ImageView statusIcon;
    public final ImageView loaderImage;
    /**
     * The three groups are typed as plain View, so a view of any class under those ids binds.
     */
    public final View loaderGroup;
    public final View connectedGroup;
    public final View disconnectedGroup;
    public final Button turnOnButton;
    public final Button turnOffButton;

    /**
     * Private, so instances come only from bind.
     */
    private MainStatusBinding(CoordinatorLayout root) {
        this.root = root;
        this.coordinatorLayout = root;
        this.bottomNavigation = root.findViewById(R.id.bottom_navigation);
        this.loaderText = root.findViewById(R.id.loader_text);
        this.statusTitle = root.findViewById(R.id.status_title);
        this.statusIcon = root.findViewById(R.id.status_icon);
        this.loaderImage = root.findViewById(R.id.loader_image);
        this.loaderGroup = root.findViewById(R.id.loader_group);
        this.connectedGroup = root.findViewById(R.id.connected_group);
        this.disconnectedGroup = root.findViewById(R.id.disconnected_group);
        this.turnOnButton = root.findViewById(R.id.turn_on_button);
        this.turnOffButton = root.findViewById(R.id.turn_off_button);
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static MainStatusBinding bind(View view) {
        // The cast throws ClassCastException unless the view passed in is the CoordinatorLayout
        // root itself rather than one of its children.
        return new MainStatusBinding((CoordinatorLayout) view);
    }
}
