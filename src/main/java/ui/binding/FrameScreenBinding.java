/*
 * Bundles the frames of a scrolling screen with a nested ProfilePanelBinding so one object carries
 * them all; the constructor copies each argument to the field of the same name.
 */
package ui.binding;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import holders.ProfilePanelBinding;

/**
 * Holds a root view, a panel holder and six frames, stored as given without null checks.
 */
public final class FrameScreenBinding {
    public final ScrollView root;

    public final FrameLayout aboutButton;

    public final FrameLayout debugButton;

    public final FrameLayout footerFrame;

    /**
     * A nested binding rather than a view, so the panel's views are reached through its own
     * fields.
     */
    public final ProfilePanelBinding panelHolder;

    public final FrameLayout actionFrame;

    public final FrameLayout reportButton;

    public final FrameLayout settingsButton;

    /**
     * The panel holder is the fifth argument, between footerFrame and actionFrame.
     */
    public FrameScreenBinding(ScrollView root, FrameLayout aboutButton, FrameLayout debugButton, FrameLayout footerFrame, ProfilePanelBinding panelHolder, FrameLayout actionFrame, FrameLayout reportButton, FrameLayout settingsButton) {
        this.root = root;
        this.aboutButton = aboutButton;
        this.debugButton = debugButton;
        this.footerFrame = footerFrame;
        this.panelHolder = panelHolder;
        this.actionFrame = actionFrame;
        this.reportButton = reportButton;
        this.settingsButton = settingsButton;
    }
}
