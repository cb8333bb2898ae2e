/*
 * Shows one child drawable at a time out of a list kept in a ContainerState, which several
 * containers can share until mutate() gives one of them its own copy. selectDrawable hides the old
 * child, keeps it in lastDrawable and prepares the new one with initializeDrawable, so it takes on
 * this container's state, level, bounds, alpha and filter. Drawing, size, opacity, bounds and
 * state changes go only to the current child, and the callback methods pass on invalidation and
 * scheduling only when the current child asks. Subclasses supply cloneConstantState so mutate()
 * can copy the state before its children are mutated.
 */
package app.stateful;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A drawable that shows one of several child drawables at a time (the selected index); the
 * children live in a shareable ContainerState.
 */
public abstract class BaseDrawableContainer extends Drawable implements Drawable.Callback {
    /**
     * Shared with other containers until mutate(); replacing it through setConstantState keeps the
     * selected index.
     */
    public ContainerState containerState;
    /**
     * -1 means nothing is selected; otherwise an index into containerState's children.
     */
    public int currentIndex = -1;
    public Drawable currentDrawable;
    public Drawable lastDrawable;
    /**
     * Kept here so that a child selected later gets the same alpha and filter through
     * initializeDrawable.
     */
    private int alpha = 0xFF;
    private ColorFilter colorFilter;

    /** The children and their shared settings. */
    public abstract static class ContainerState extends Drawable.ConstantState {
        public final BaseDrawableContainer owner;
        public Drawable[] children;
        public int childCount;
        public int changingConfigurations;

        /**
         * With orig, each child is rebuilt from its own constant state (using res when given), so
         * the copy can change apart from the original; a child without a constant state is shared
         * as the same object. The array keeps orig's length, so 3 children in a 10-slot array copy
         * into a new 10-slot array.
         */
        public ContainerState(@Nullable ContainerState orig, @NonNull BaseDrawableContainer owner, @Nullable Resources res) {
            this.owner = owner;
            if (orig != null) {
                this.children = new Drawable[orig.children.length];
                this.childCount = orig.childCount;
                this.changingConfigurations = orig.changingConfigurations;
                for (int i = 0; i < orig.childCount; i++) {
                    Drawable.ConstantState state = orig.children[i] != null ? orig.children[i].getConstantState() : null;
                    Drawable child = state == null ? orig.children[i]
                            : (res != null ? state.newDrawable(res) : state.newDrawable());
                    if (child != null) {
                        // A copy's children call back into the new owner, not into the container
                        // they came from.
                        child.setCallback(owner);
                    }
                    this.children[i] = child;
                }
            } else {
                this.children = new Drawable[10];
                this.childCount = 0;
            }
        }

        public final int addChild(Drawable child) {
            // The array doubles when full: the eleventh child of a fresh state grows it from 10 to
            // 20 slots.
            if (childCount >= children.length) {
                Drawable[] grown = new Drawable[children.length * 2];
                System.arraycopy(children, 0, grown, 0, childCount);
                children = grown;
            }
            // New children start hidden; only selectDrawable makes one visible.
            child.setVisible(false, true);
            child.setCallback(owner);
            children[childCount] = child;
            // Returns the slot the child was stored in, which is the index to pass to
            // selectDrawable.
            return childCount++;
        }

        public final int getChildCount() {
            return childCount;
        }

        public final Drawable getChild(int index) {
            // Out-of-range indices give null, e.g. index 3 when childCount is 3.
            return index >= 0 && index < childCount ? children[index] : null;
        }

        /** Gives this state its own copies of anything shared with other states. */
        public void mutate() {
            for (int i = 0; i < childCount; i++) {
                if (children[i] != null) {
                    children[i].mutate();
                }
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }

    /** Uses the given state's children; the selected child is looked up again. */
    public void setConstantState(@NonNull ContainerState state) {
        this.containerState = state;
        // The same index is looked up in the new state; with no selection, nothing is initialized.
        if (currentIndex >= 0) {
            currentDrawable = state.getChild(currentIndex);
            if (currentDrawable != null) {
                initializeDrawable(currentDrawable);
            }
        }
    }

    /** A copy of the current state, for mutate() and getConstantState(). */
    @NonNull
    public abstract ContainerState cloneConstantState();

    @Override
    public ConstantState getConstantState() {
        return containerState;
    }

    /** Prepares a child for display: callback, state, level, bounds, alpha and filter. */
    public final void initializeDrawable(Drawable drawable) {
        // The container becomes the callback, so the child's invalidate and schedule requests
        // reach the forwarding methods at the end of this class.
        drawable.setCallback(this);
        drawable.setState(getState());
        drawable.setLevel(getLevel());
        drawable.setBounds(getBounds());
        drawable.setAlpha(alpha);
        drawable.setColorFilter(colorFilter);
        // Passing true as the restart flag makes the child behave as if it had just become
        // visible.
        drawable.setVisible(isVisible(), true);
    }

    /** Shows the child at index (none for a negative index); true when the selection changed. */
    public boolean selectDrawable(int index) {
        // Reselecting the current index changes nothing and returns false, so callers can call
        // this on every update.
        if (index == currentIndex) {
            return false;
        }
        if (currentDrawable != null) {
            // Hidden without a restart; it stays reachable as lastDrawable.
            currentDrawable.setVisible(false, false);
        }
        lastDrawable = currentDrawable;
        // An index past the end, such as 5 with 3 children, clears the selection just as a
        // negative one does.
        if (containerState != null && index >= 0 && index < containerState.childCount) {
            Drawable drawable = containerState.getChild(index);
            currentDrawable = drawable;
            currentIndex = index;
            if (drawable != null) {
                initializeDrawable(drawable);
            }
        } else {
            currentDrawable = null;
            currentIndex = -1;
        }
        // A redraw is needed because the shown child changed, even when it was cleared.
        invalidateSelf();
        return true;
    }

    @Override
    public boolean onStateChange(int[] state) {
        // True only when a selected child reports that its look changed for the new state.
        return currentDrawable != null && currentDrawable.setState(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (currentDrawable != null) {
            currentDrawable.setBounds(bounds);
        }
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // The state is copied first so that other containers sharing the old state keep their
        // children; then the copies are mutated and installed, and the selected child is set up
        // again.
        ContainerState clone = cloneConstantState();
        clone.mutate();
        setConstantState(clone);
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (currentDrawable != null) {
            currentDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (currentDrawable != null) {
            currentDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // With no child, or a hidden one, nothing is drawn, so the container reports TRANSPARENT.
        return currentDrawable == null || !currentDrawable.isVisible() ? PixelFormat.TRANSPARENT : currentDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is Drawable's value for having no intrinsic size.
        return currentDrawable != null ? currentDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return currentDrawable != null ? currentDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Requests from children other than the current one are ignored, since only the current
        // one is drawn.
        if (who == currentDrawable) {
            invalidateSelf();
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        if (who == currentDrawable) {
            scheduleSelf(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        if (who == currentDrawable) {
            unscheduleSelf(what);
        }
    }
}
