package app.oblanex;

import android.content.Context;

/**
 * An asset source that supplies the application context.
 */
public interface ContextHolder {
    Context provide();
}
