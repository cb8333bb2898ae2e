/*
 * Exposes a ProfileManagerProvider under the name drawer; the DrawerLayout root is not kept.
 */
package ui.binding;

import androidx.drawerlayout.widget.DrawerLayout;

import app.di.ProfileManagerProvider;

public final class DrawerBinding {
    public final ProfileManagerProvider drawer;

    public DrawerBinding(DrawerLayout rootView, ProfileManagerProvider drawer) {
        this.drawer = drawer;
    }
}
