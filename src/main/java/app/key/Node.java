package app.key;

/**
 * A link of the pending-event queue (ReportHub append2/poll).
 */
public final class Node {
    public Node next;
}
