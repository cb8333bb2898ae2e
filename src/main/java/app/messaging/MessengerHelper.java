package app.messaging;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;

/**
 * Sends a request bundle to the Play services messenger and gives the reply as a task
 * (MultiProvider kind 1 resends once when the reply only names a messenger).
 */
public interface MessengerHelper {
    Task<Bundle> sendRequest(Bundle request);
}
