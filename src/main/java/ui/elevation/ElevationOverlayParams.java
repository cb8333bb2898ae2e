package ui.elevation;

import android.content.Context;
import android.util.TypedValue;

import db.Base64Helper;

import g5.ThemeAttrs;

import ru.meldator.vipnetandroidclient.R;

public final class ElevationOverlayParams {
    /**
     * 0.05 * 102.0 = 5.1, which rounds to 5.
     */
    public static final int elevationScale = (int) Math.round(0.05 * 102.0);
    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayParams(Context context) {
        TypedValue value = ThemeAttrs.resolveAttr(context, R.attr.elevationOverlayEnabled);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN. A missing attribute or one of another type
        // leaves the overlay disabled.
        int enabled = value != null && value.type == 18 && value.data != 0 ? 1 : 0;
        this.enabled = enabled != 0;
        this.overlayColor = Base64Helper.resolveColor(context, R.attr.elevationOverlayColor);
        this.accentColor = Base64Helper.resolveColor(context, R.attr.elevationOverlayAccentColor);
        this.surfaceColor = Base64Helper.resolveColor(context, R.attr.colorSurface);
        // The screen density is kept so later dp values can be scaled to pixels.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
