package app.status2;

import app.dispatch2.d0_2;
import app.dispatch2.x_2;

/**
 * Clears every row of ClientStatusInfo. Nothing is bound.
 */
public final class ClientStatusDeleteAdapter extends d0_2 {
  public ClientStatusDeleteAdapter(final x_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM ClientStatusInfo";

    return _query;
  }
}
