package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Accessibility action that passes the fixed state to behavior.setState and always reports it as handled.
 */
public final class BottomSheetStateListener implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateListener(final BottomSheetBehavior behavior1, final int state1) {
        behavior = behavior1;
        state = state1;
    }

    @Override
    public final boolean perform(final View view, final CommandArguments arguments) {
        behavior.setState(state);
        return true;
    }
}
