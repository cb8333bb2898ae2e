/*
 * On a long press, marks the owning setting as selected and redraws its background; returning true
 * consumes the press, so no ordinary click follows it.
 */
package app.debug;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final BaseCoreSettingFragment owner;

    @Override
    public final boolean onLongClick(View view) {
        BaseCoreSettingFragment owner = this.owner;
        owner.onSettingSelected();
        owner.refreshBackground();
        return true;
    }

    public LongClickListener(BaseCoreSettingFragment owner) {
        this.owner = owner;
    }
}
