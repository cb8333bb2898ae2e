package app.discovery;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A DNS-SD service as registered, browsed or resolved: name, type, domain and, once resolved,
 * host, port and TXT records.
 */
public final class ServiceInfo {
    /** Set in flags when a browse reports the service as gone. */
    public static final int LOST = 0x100;

    public final int flags;
    public final int ifIndex;
    public final String serviceName;
    public final String regType;
    public final String domain;
    public final Map<String, String> txtRecords;
    public final int port;
    public final String hostname;
    /** The interface the service was seen on (same as ifIndex). */
    public final int interfaceIndex;
    /** "name.regtype.domain", the name DNS-SD record queries take. */
    public final String fullName;
    /** The addresses record queries found for the service; empty until queried. */
    public final List<InetAddress> addresses;

    public ServiceInfo(Builder builder) {
        this.flags = builder.flags;
        this.ifIndex = builder.ifIndex;
        this.serviceName = builder.serviceName;
        this.regType = builder.regType;
        this.domain = builder.domain;
        this.txtRecords = builder.txtRecords == null ? Collections.<String, String>emptyMap() : builder.txtRecords;
        this.port = builder.port;
        this.hostname = builder.hostname;
        this.interfaceIndex = builder.ifIndex;
        this.fullName = builder.serviceName + "." + builder.regType + builder.domain;
        this.addresses = Collections.unmodifiableList(new ArrayList<>(builder.addresses));
    }

    /** True for a browse result of a service that went away. */
    public boolean isLost() {
        return (flags & LOST) == LOST;
    }

    @Override
    public String toString() {
        return "ServiceInfo{name=" + serviceName + ", type=" + regType + ", domain=" + domain + ", host=" + hostname
                + ", port=" + port + ", flags=" + flags + "}";
    }

    public static final class Builder {
        public int flags;
        public int ifIndex;
        public String serviceName;
        public String regType;
        public String domain;
        public Map<String, String> txtRecords;
        public int port;
        public String hostname;
        public final List<InetAddress> addresses = new ArrayList<>();

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        /** Starts from an existing service, keeping all its values. */
        public Builder(ServiceInfo service) {
            this(service.flags, service.ifIndex, service.serviceName, service.regType, service.domain);
            this.txtRecords = service.txtRecords;
            this.port = service.port;
            this.hostname = service.hostname;
            this.addresses.addAll(service.addresses);
        }
    }
}
