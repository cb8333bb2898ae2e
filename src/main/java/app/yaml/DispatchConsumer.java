/*
 * Applies one of three actions to a fixed target, chosen by kind at construction; the target must
 * be the type that kind casts to, or accept throws ClassCastException.
 */
package app.yaml;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.snakeyaml.engine.v2.nodes.Node;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                // Kind 0 puts the entry inverted, so entries sharing a value keep only the last
                // key.
                Map.Entry entry = (Map.Entry) value;
                ((Map) target).put(entry.getValue(), entry.getKey());
                break;
            case 1:
                Set set = (Set) target;
                set.remove((Node) value);
                break;
            // For example, kind 2 with value 7 appends " <7>".
            default:
                ((StringBuilder) target).append(" <" + value + ">");
                break;
        }
    }
}
