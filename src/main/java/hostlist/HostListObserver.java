package hostlist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logging of the host list's content-change observer. */
public final class HostListObserver {
    public static final Logger LOG = LoggerFactory.getLogger(HostListObserver.class);

    private HostListObserver() {
    }
}
