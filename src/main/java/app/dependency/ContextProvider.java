package app.dependency;

import android.content.Context;

public final class ContextProvider implements n6.a_2 {
  public final AppContainer container;

  public final Context ctx;

  public ContextProvider(AppContainer container, Context ctx) {
    this.container = container;
    this.ctx = ctx;
  }

  @Override
  public final Object get() {
    // A new instance on every call. The registry is queried at call time, not at construction.
    return new s6.a_2(this.ctx, container.getKey(), (j6.c_2) container.registry.a(j6.c_2.class));
  }
}
