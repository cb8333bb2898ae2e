/*
 * Common contract for building one platform notification from a context and a parameter supplied
 * by the caller.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

public interface NotificationFactory<Type> {
    <T> Notification build(Context context, T parameter);
}
