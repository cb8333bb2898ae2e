package ru.meldator.caltalio.dst;

/**
 * Looks up a node's IP address and name by its hex node id.
 */
public interface NodeIpNameResolver {
    String getIp(String nodeId);

    String getName(String nodeId);
}
