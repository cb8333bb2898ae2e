/*
 * Holds what the ROC check screen renders: message and icon resources (0 means none), the loading
 * and success flags, and the server address.
 */
package app.roc2;

import java.util.Locale;

import mvp.ViewState;

public final class ServerCheckState implements ViewState {

    /**
     * Иконка результата проверки.
     */
    public int iconId;

    /**
     * Текст сообщения о статусе проверки.
     */
    public int messageId;

    /**
     * Сервер ROC.
     */
    public String server;

    /**
     * The constructor always sets this to 0.
     */
    public int progress;

    /**
     * Индикатор наличия успеха операции.
     */
    public boolean success;

    /**
     * Индикатор процесса проверки.
     */
    public boolean loading;

    public ServerCheckState(int messageId, int iconId, boolean loading, boolean success, String server) {
        this.messageId = messageId;
        this.iconId = iconId;
        this.progress = 0;
        this.loading = loading;
        this.success = success;
        this.server = server;
    }

    /**
     * Logs the server with the loading and success flags; the resource ids are left out.
     */
    @Override
    public final String toString() {
        return String.format(Locale.US, "server: %s, progress: %b, success: %b",
                server, loading, success);
    }
}
