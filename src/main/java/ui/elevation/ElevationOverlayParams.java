/*
 * Reads elevation-overlay theme settings once from a Context: whether overlays are enabled, three
 * theme colors and the display density. Each color falls back to transparent when the theme does
 * not define its attribute.
 */
package ui.elevation;

import android.content.Context;
import android.util.TypedValue;

import android.graphics.Color;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import ru.meldator.vipnetandroidclient.R;

public final class ElevationOverlayParams {
    /**
     * 0.05 times 102 is 5.1, which rounds to 5.
     */
    public static final int elevationScale = (int) Math.round(0.05 * 102.0);
    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayParams(Context context) {
        TypedValue value = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Enabled only when the attribute resolves to a boolean (type 18 is
        // TypedValue.TYPE_INT_BOOLEAN) with nonzero data; a missing attribute or any other type
        // gives false.
        int enabled = value != null && value.type == 18 && value.data != 0 ? 1 : 0;
        this.enabled = enabled != 0;
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, Color.TRANSPARENT);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT);
        // Density is the display's scale factor from dp to pixels, for example 2.0 on a 320 dpi
        // screen.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
