/*
 * Holds a section screen's views for two layouts, told apart by variant: 0 for the constructor
 * taking a Switch and LinearLayouts, 1 for the one taking a Group, MaterialButton, RecyclerView
 * and ConstraintLayout. Fields are typed as View or ViewGroup so both shapes fit.
 */
package ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public final class SectionScreenBinding {
    public final ConstraintLayout rootView;

    public final View contentView;

    public final View sectionView;

    /**
     * A Switch in variant 0 and a ConstraintLayout in variant 1; check variant before casting.
     */
    public final View toggle;

    public final TextView title;

    public final Toolbar toolbar;

    public final int variant;

    public final TextView subtitle;

    /**
     * A LinearLayout in variant 0 and a RecyclerView in variant 1.
     */
    public final ViewGroup container;

    /**
     * The parameter named container is stored in sectionView, and rightContainer is stored in
     * container.
     */
    public SectionScreenBinding(ConstraintLayout rootView, LinearLayout contentView, TextView title, Switch onSwitch, LinearLayout container, LinearLayout rightContainer, TextView subtitle, Toolbar toolbar) {
        this.variant = 0;
        this.rootView = rootView;
        this.contentView = contentView;
        this.title = title;
        this.toggle = onSwitch;
        this.sectionView = container;
        this.container = rightContainer;
        this.subtitle = subtitle;
        this.toolbar = toolbar;
    }

    public SectionScreenBinding(ConstraintLayout rootView, TextView title, TextView subtitle, Group contentView, MaterialButton sectionView, RecyclerView container, ConstraintLayout toggle, Toolbar toolbar) {
        this.variant = 1;
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.contentView = contentView;
        this.sectionView = sectionView;
        this.container = container;
        this.toggle = toggle;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
