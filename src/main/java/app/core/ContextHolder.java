/*
 * Keeps the Context given at construction in a public field for other code to read, next to a
 * class logger.
 */
package app.core;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Хранит контекст приложения.
 */
final public class ContextHolder
{
    public Context context;
    public static final Logger log = LoggerFactory.getLogger(ContextHolder.class);
    public static final Logger LOG = log;

    public ContextHolder(Context context)
    {
        this.context = context;
    }
}
