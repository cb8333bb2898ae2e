package app.status2;

import app.dispatch2.d0_2;
import app.dispatch2.x_2;

/**
 * Clears the whole SoftwareUpdateInfo table. Nothing is bound.
 */
public final class SoftwareUpdateDeleteAdapter extends d0_2 {
  public SoftwareUpdateDeleteAdapter(final x_2 database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM SoftwareUpdateInfo";

    return _query;
  }
}
