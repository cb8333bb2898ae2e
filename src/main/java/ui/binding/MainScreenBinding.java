/*
 * Holds a main screen's root, body, footer, toolbar and an untyped extra object. The first
 * constructor takes any variant number from the caller; the second fixes variant 2 and stores
 * Buttons as extra and bodyView.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class MainScreenBinding {
    public final ConstraintLayout rootView;

    public final View bodyView;

    /**
     * Typed as Object; in variant 2 it is a Button, otherwise whatever the first constructor
     * received.
     */
    public final Object extra;

    public final View footerView;

    public final Toolbar bottomNav;

    public final int variant;

    public MainScreenBinding(ConstraintLayout rootView, Object extra, View bodyView, View footerView, Toolbar bottomNav, int n) {
        this.variant = n;
        this.rootView = rootView;
        this.extra = extra;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.bottomNav = bottomNav;
    }

    public final ConstraintLayout getRoot() {
        // Returns rootView for every variant, including 2 and any other number.
        switch (this.variant) {
            case 0: {
                return this.rootView;
            }
            case 1: {
                return this.rootView;
            }
        }
        return this.rootView;
    }

    public MainScreenBinding(ConstraintLayout rootView, Button button, Button bodyView, TextView footerView, Toolbar bottomNav) {
        this.variant = 2;
        this.rootView = rootView;
        this.extra = button;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.bottomNav = bottomNav;
    }
}
