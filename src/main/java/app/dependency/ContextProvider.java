/*
 * Supplies a new DataCollectionConfigStorage on every get() call. Each one is built from the held
 * Context, the FirebaseApp's persistence key and the Publisher component that the app supplies.
 */
package app.dependency;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Publisher;
import com.google.firebase.internal.DataCollectionConfigStorage;

public final class ContextProvider implements com.google.firebase.inject.Provider {
  public final FirebaseApp container;

  public final Context ctx;

  public ContextProvider(FirebaseApp container, Context ctx) {
    this.container = container;
    this.ctx = ctx;
  }

  @Override
  public final Object get() {
    return new DataCollectionConfigStorage(this.ctx, container.getPersistenceKey(), container.get(Publisher.class));
  }
}
