package ui.binding;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.solver.PanelHolder;

/**
 * Holds a scroll view, a panel holder and six frames, stored as given without null checks.
 */
public final class FrameScreenBinding {
    public final ScrollView scroll;

    public final FrameLayout headerFrame;

    public final FrameLayout bodyFrame;

    public final FrameLayout footerFrame;

    public final PanelHolder panelHolder;

    public final FrameLayout actionFrame;

    public final FrameLayout progressFrame;

    public final FrameLayout emptyFrame;

    public FrameScreenBinding(ScrollView scroll, FrameLayout headerFrame, FrameLayout bodyFrame, FrameLayout footerFrame, PanelHolder panelHolder, FrameLayout actionFrame, FrameLayout progressFrame, FrameLayout emptyFrame) {
        this.scroll = scroll;
        this.headerFrame = headerFrame;
        this.bodyFrame = bodyFrame;
        this.footerFrame = footerFrame;
        this.panelHolder = panelHolder;
        this.actionFrame = actionFrame;
        this.progressFrame = progressFrame;
        this.emptyFrame = emptyFrame;
    }
}
