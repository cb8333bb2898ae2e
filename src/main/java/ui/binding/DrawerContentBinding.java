/*
 * Pairs a nested DialogButtonsBinding, kept as bottomNav, with a LinearLayout drawer; the
 * DrawerLayout root argument is not stored.
 */
package ui.binding;

import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerContentBinding {
    public final DialogButtonsBinding bottomNav;

    public final LinearLayout drawer;

    public DrawerContentBinding(DrawerLayout rootView, DialogButtonsBinding bottomNav, LinearLayout drawer) {
        this.bottomNav = bottomNav;
        this.drawer = drawer;
    }
}
