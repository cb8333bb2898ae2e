/*
 * Supplies a view outline as a rounded rectangle of the view's full size, widened past one side
 * edge for shape codes 1 and 0.
 */
package traffic.stats;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import solver.Side;

public final class RoundedOutlineProvider extends ViewOutlineProvider {

    public final int shape;
    public final float radius;

    public RoundedOutlineProvider(int shape, float radius) {
        this.shape = shape;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        if (outline == null) {
            return;
        }

        int left = 0;
        int right = view.getWidth();

        // Pushing one edge out by the radius leaves only the opposite side rounded
        switch (Side.fromCode(shape)) {
            // left is an int, so the compound assignment truncates: a radius of 8.5 moves left to
            // -8.
            case 1: left -= radius; break;
            case 0: right += radius; break;
        }

        outline.setRoundRect(left, 0, right, view.getHeight(), radius);
    }
}
