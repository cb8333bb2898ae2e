/*
 * Sets a bottom-sheet view's padding from window insets and records inset sizes on the
 * BottomSheetBehavior. On each inset pass it stores the top system-window inset in behavior.s.
 * Depending on the behavior's n, o and p flags, it rebuilds the bottom, left and right padding
 * from the initially captured relative padding plus the matching inset, and keeps the top padding
 * as it is.
 */
package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.WindowInsetsWrapper;
import util.ViewInsetUtils;

public final class BottomSheetInsetsListener implements ViewInsetUtils.OnApplyInsetsListener {
    public final boolean applyBottomInset;
    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(final BottomSheetBehavior behavior1, final boolean applyBottomInset1) {
        behavior = behavior1;
        applyBottomInset = applyBottomInset1;
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(final View view, final WindowInsetsWrapper insets,
                                                         final ViewInsetUtils.RelativePadding initialPadding) {
        behavior.s = insets.getSystemWindowInsetTop();
        final boolean isRtl = ViewInsetUtils.isLayoutRtl(view);
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (behavior.n) {
            behavior.r = insets.getSystemWindowInsetBottom();
            bottomPadding = initialPadding.bottom + behavior.r;
        }
        if (behavior.o) {
            // In RTL layouts the relative end padding sits on the left, so start and end swap
            // before the physical inset is added; e.g. RTL, initial end 8 and left inset 24 give
            // left padding 32.
            leftPadding = (isRtl ? initialPadding.end : initialPadding.start) + insets.getSystemWindowInsetLeft();
        }
        if (behavior.p) {
            rightPadding = (isRtl ? initialPadding.start : initialPadding.end) + insets.getSystemWindowInsetRight();
        }
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (applyBottomInset) {
            behavior.l = insets.impl.getMandatorySystemGestureInsets().bottom;
        }
        if (behavior.n || applyBottomInset) {
            behavior.N();
        }
        return insets;
    }
}
