package reports;

import android.content.Context;

/**
 * Supplies the context a report is built in.
 */
public interface ContextSource {
    Context context();
}
