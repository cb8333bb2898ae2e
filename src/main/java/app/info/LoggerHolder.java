/*
 * Holds one SLF4J logger named after this class, for other code to share.
 */
package app.info;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerHolder {
    public static final Logger LOG = LoggerFactory.getLogger((Class<?>) LoggerHolder.class);
}
