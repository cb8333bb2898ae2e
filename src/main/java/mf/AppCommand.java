package mf;

/**
 * A command for the application process; EXIT ends it (see AppTerminator).
 */
public final class AppCommand {
    public enum Type {
        EXIT
    }

    private AppCommand() {
    }
}
