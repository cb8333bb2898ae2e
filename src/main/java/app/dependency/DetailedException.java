package app.dependency;

import r3.n_2;

public class DetailedException extends Exception {
  /**
   * Leaves the message null and never reaches n_2.e.
   */
  @Deprecated
  public DetailedException() {}

  public DetailedException(String detailMessage) {
    super(detailMessage);
    n_2.e(detailMessage, "Detail message must not be empty");
  }
}
