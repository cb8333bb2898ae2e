/*
 * Forwards each animation frame's Float value from a ValueAnimator to the shape drawable held in
 * behavior.i as its interpolation, ignoring frames while that drawable is null.
 */
package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.SheetShapeDrawable;

public final class BottomSheetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetUpdateListener(final BottomSheetBehavior behavior1) {
        behavior = behavior1;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        // The cast assumes the animator was built over float values.
        float translation = (Float) animator.getAnimatedValue();
        SheetShapeDrawable materialShapeDrawable = behavior.i;
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setInterpolation(translation);
        }
    }
}
