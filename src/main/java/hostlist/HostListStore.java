package hostlist;

import java.util.List;

import vpn.task.HostRecord;

/**
 * The host list as the VPN controller hands it out: node look-ups by their hex id (eight upper-case
 * hex digits, as HostRecord.formatId writes them), the own node and the ids of all listed nodes,
 * read from the export database through the host list's NodeRepository.
 */
public final class HostListStore {

    public final NodeRepository nodes = new NodeRepository();

    /** The own node (the one this device's keys belong to); null if the database has none. */
    public final HostRecord getOwnNode() {
        return nodes.getCurrent();
    }

    /** The node the native core runs as: the own node. */
    public final HostRecord getNativeNode() {
        return getOwnNode();
    }

    /** The node with this hex id, or null. */
    public final HostRecord getNode(String id) {
        return nodes.getNode(id);
    }

    public final HostRecord findNode(String id) {
        return getNode(id);
    }

    public final HostRecord findById(String hexId) {
        return getNode(hexId);
    }

    /** Ids of the nodes matching query (all of them when it is empty); skipFree keeps only nodes with active tasks. */
    public final List<String> getNodeIds(String query, boolean skipFree) {
        return nodes.searchNodeIds(query, skipFree);
    }
}
