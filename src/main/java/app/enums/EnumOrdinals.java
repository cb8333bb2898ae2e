package app.enums;

/**
 * Maps a service action type (AnalyticsEvent.type) to its branch in ActionRunnable: the types
 * count from 1 and their branches from 0, and the controller's launch (11) is a start, as
 * START_VPN (5) is.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinalOf(int type) {
        return type == 11 ? 4 : type - 1;
    }
}
