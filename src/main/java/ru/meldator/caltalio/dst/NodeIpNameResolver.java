package ru.meldator.caltalio.dst;

/**
 * Looks up a VPN node by its id (canonical form "0x..."): its IP address and its name. Either is
 * null when the node is unknown.
 */
public interface NodeIpNameResolver {
    String getIp(String nodeId);

    String getName(String nodeId);
}
