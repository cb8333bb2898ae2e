/*
 * Holds a list-style screen's views for two layouts whose view types differ, so most fields are
 * typed as plain View. The first constructor takes a MaterialButton, EditText and TextInputLayout;
 * the second takes FrameLayouts and a RecyclerView, in another parameter order.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ListScreenBinding {
    public final ConstraintLayout rootView;

    public final View tabsView;

    public final View actionLabel;

    public final View detailText;

    /**
     * A LinearLayout in both shapes, since TextInputLayout extends LinearLayout.
     */
    public final LinearLayout filterField;

    public final Toolbar headerView;

    public final TextView progressLabel;

    /**
     * Here the root comes first; in the second constructor it is the third argument.
     */
    public ListScreenBinding(ConstraintLayout rootView, View tabsView, MaterialButton actionLabel, EditText detailText, TextInputLayout filterField, Toolbar headerView, TextView progressLabel) {
        this.rootView = rootView;
        this.tabsView = tabsView;
        this.actionLabel = actionLabel;
        this.detailText = detailText;
        this.filterField = filterField;
        this.headerView = headerView;
        this.progressLabel = progressLabel;
    }

    /**
     * No field records which constructor ran, so code needing the RecyclerView must test
     * detailText with instanceof before casting.
     */
    public ListScreenBinding(FrameLayout tabsView, RecyclerView detailText, ConstraintLayout rootView, LinearLayout filterField, TextView progressLabel, Toolbar headerView, FrameLayout actionLabel) {
        this.rootView = rootView;
        this.tabsView = tabsView;
        this.actionLabel = actionLabel;
        this.detailText = detailText;
        this.filterField = filterField;
        this.headerView = headerView;
        this.progressLabel = progressLabel;
    }
}
