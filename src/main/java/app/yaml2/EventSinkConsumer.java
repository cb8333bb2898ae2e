/*
 * Forwards each consumed YAML item according to kind: nodes are added to a set, or anchors are
 * appended to a string builder as " &" plus the anchor's string form.
 */
package app.yaml2;

import java.util.Set;
import java.util.function.Consumer;

import org.snakeyaml.engine.v2.common.Anchor;
import org.snakeyaml.engine.v2.nodes.Node;

public final class EventSinkConsumer implements Consumer {
    // 0: collect nodes into a set; otherwise: append anchors to a builder
    public final int kind;
    public final Object target;

    public EventSinkConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((Set) this.target).add((Node) obj);
                return;
            default:
                ((StringBuilder) this.target).append(" &" + (Anchor) obj);
                return;
        }
    }
}
