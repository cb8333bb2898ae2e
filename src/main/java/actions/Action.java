package actions;

/**
 * A report action the user can choose; name identifies it (e.g. "send").
 */
public final class Action {
    public final String name;

    public Action(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
