package vpn;

/**
 * The service that holds the VPN interface (CaltaLioService); handed to the listeners of VPN
 * permission changes.
 */
public interface VpnHost {
}
