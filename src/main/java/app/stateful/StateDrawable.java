/*
 * Shows one child drawable, chosen by matching the current drawable state against a state set
 * stored for each child, and falls back to a wildcard match. StateListState keeps those sets
 * beside the container's children and is shared by every drawable built from it until mutate gives
 * one drawable private copies. setConstantState installs a state, re-resolves the current child
 * and caches the state as stateList, which onStateChange then searches. The constructors and
 * applyTheme both rerun that selection.
 */
package app.stateful;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedAPI")
public class StateDrawable extends BaseDrawableContainer {

    public static class StateListState extends BaseDrawableContainer.ContainerState {
        /**
         * Entry i is the state set for child i; only the first childCount entries are searched.
         */
        public int[][] stateSets;

        public StateListState(@Nullable StateListState orig, @NonNull StateDrawable owner, @Nullable Resources res) {
            super(orig, owner, res);

            if (orig != null) {
                // Shares the same outer array with orig, so edits show in both until mutate copies
                // it.
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[children.length][];
            }
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new StateDrawable(this, null);
        }

        @NonNull
        @Override
        public Drawable newDrawable(@Nullable Resources res) {
            return new StateDrawable(this, res);
        }

        @Override
        public void mutate() {
            // Copies the outer array and each inner set, so later edits leave other drawables that
            // share the old arrays untouched; null entries stay null.
            int[][] javaStateSets = new int[stateSets.length][];
            for (int i = stateSets.length - 1; i >= 0; --i) {
                javaStateSets[i] = stateSets[i] != null ? stateSets[i].clone() : null;
            }
            stateSets = javaStateSets;
        }

        /**
         * Returns the index of the first item that matches the specified
         * state.
         *
         * @param stateSet An array of constant drawable state values.
         * @return The index of the matching item or -1 if no items match.
         */
        public final int indexOfMatchingState(@NonNull int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int count = this.childCount;
            // The first match wins, so item order matters: with items {pressed} then {} and state
            // {pressed, enabled}, index 0 is returned, while state {enabled} alone matches index
            // 1.
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public StateListState stateList;
    public boolean mutated;

    /**
     * Creates an empty drawable backed by a fresh constant state.
     */
    public StateDrawable() {
        this(null, null);
    }

    public StateDrawable(@Nullable StateListState state, @Nullable Resources res) {
        // setConstantState must run first because onStateChange reads stateList, which
        // setConstantState assigns.
        setConstantState(new StateListState(state, this, res));
        onStateChange(getState());
    }

    @NonNull
    public StateListState newConstantState() {
        return new StateListState(stateList, this, null);
    }

    @Override
    public void setConstantState(@NonNull ContainerState state) {
        this.containerState = state;
        // Re-resolve the selected child from the new state.
        int index = this.currentIndex;
        if (index >= 0) {
            Drawable drawable = state.getChild(index);
            currentDrawable = drawable;
            if (drawable != null) {
                initializeDrawable(drawable);
            }
        }
        lastDrawable = null;
        // Only a StateListState replaces stateList; any other ContainerState leaves the earlier
        // stateList in place.
        if (state instanceof StateListState) {
            stateList = (StateListState) state;
        }
    }

    @Override
    public boolean onStateChange(@NonNull final int[] stateSet) {
        final boolean changed = super.onStateChange(stateSet);
        int idx = stateList.indexOfMatchingState(stateSet);

        // When no item matches, the search is rerun with StateSet.WILD_CARD; if that also fails,
        // -1 is passed to selectDrawable.
        if (idx < 0) {
            idx = stateList.indexOfMatchingState(StateSet.WILD_CARD);
        }
        // selectDrawable is called before changed is tested, so it runs even when the superclass
        // has already reported a change.
        return selectDrawable(idx) || changed;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // The flag makes the copy happen only once; later calls return this without copying again.
        if (!mutated) {
            super.mutate();
            stateList.mutate();
            mutated = true;
        }
        return this;
    }

    @NonNull
    @Override
    public ContainerState cloneConstantState() {
        // The returned state starts with the same stateSets array as stateList, through the
        // constructor's orig branch.
        return newConstantState();
    }

    @Override
    public final void applyTheme(@NonNull Resources.Theme t) {
        super.applyTheme(t);
        // Reselects the child for the current state after the superclass has applied the theme.
        onStateChange(getState());
    }
}
