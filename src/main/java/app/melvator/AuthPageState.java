/*
 * Describes what the sign-in page shows: an icon resource, a message resource and two flags. Four
 * shared presets cover opening the browser, a generic error, a missing browser and work in
 * progress.
 */
package app.melvator;

import ru.meldator.vipnetandroidclient.R;

import mvp.ViewState;

/**
 * Состояние страницы авторизации
 */
public final class AuthPageState implements ViewState {

    /**
     * The presets are static but not final, and their fields are public and mutable, so a change
     * to one preset's field is seen everywhere it is used.
     */
    public static AuthPageState OPEN_BROWSER = new AuthPageState(
            -1,
            R.string.roc_open_auth_page,
            true,
            false
    );

    public static AuthPageState ERROR = new AuthPageState(
            R.drawable.ic_warning,
            R.string.roc_auth_error,
            true,
            true
    );

    public static AuthPageState ERROR_NO_BROWSER = new AuthPageState(
            R.drawable.ic_warning,
            R.string.roc_auth_error_no_browser,
            true,
            false
    );

    /**
     * Among the presets, only this one is not actionable, and only ERROR sets errorState.
     */
    public static AuthPageState IN_PROGRESS = new AuthPageState(
            R.drawable.loader_avd,
            R.string.roc_auth_in_progress,
            false,
            false
    );

    /** Иконка, -1 без иконки */
    public int iconRes;

    /** Текст сообщения */
    public int textRes;

    public boolean actionable;

    /** Режим ошибки */
    public boolean errorState;

    public AuthPageState(int iconRes, int textRes, boolean actionable, boolean errorState) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.actionable = actionable;
        this.errorState = errorState;
    }
}
