/*
 * Immutable holder of four integer edge offsets that converts from an Android Rect or platform
 * Insets and back to platform Insets. Every factory goes through of(), which returns the shared
 * ZERO instance when all four values are zero. The public constructor can still create separate
 * zero instances, so comparisons must use equals() rather than identity.
 */
package app.insets;

import android.graphics.Insets;
import android.graphics.Rect;

/**
 * Отступы слева, сверху, справа и снизу
 */
public final class EdgeInsets {

    public static final EdgeInsets ZERO = new EdgeInsets(0, 0, 0, 0);

    /** Отступ слева */
    public final int left;

    /** Отступ сверху */
    public final int top;

    /** Отступ справа */
    public final int right;

    /** Отступ снизу */
    public final int bottom;


    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Создаёт отступ
     */
    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // Reuses ZERO instead of allocating when every edge is zero, so of(0, 0, 0, 0) == ZERO
        // holds.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return ZERO;
        }

        return new EdgeInsets(left, top, right, bottom);
    }

    /**
     * Создаёт отступ
     */
    public static EdgeInsets fromRect(Rect rect) {
        // The rect's fields are copied one to one, left to left through bottom to bottom, with no
        // width or height computed.
        return EdgeInsets.of(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Создаёт отступ из Insets платформы
     */
    public static EdgeInsets fromInsets(Insets insets) {
        return EdgeInsets.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        final EdgeInsets that = (EdgeInsets) o;

        if (bottom != that.bottom) {
            return false;
        } else if (left != that.left) {
            return false;
        } else if (right != that.right) {
            return false;
        } else {
            return top == that.top;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in left, top, right, bottom order with multiplier 31. For (1, 2, 3, 4)
        // this gives ((1*31+2)*31+3)*31+4 = 31810, which matches equals() comparing the same four
        // fields.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;

        return 31 * result + bottom;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    /**
     * Преобразовывает в Insets платформы
     */
    public Insets toPlatform() {
        return Insets.of(left, top, right, bottom);
    }
}
