package app.dependency;

import com.google.android.gms.common.internal.Preconditions;

public class DetailedException extends Exception {
  /**
   * Leaves the message null and never reaches checkNotEmpty.
   */
  @Deprecated
  public DetailedException() {}

  public DetailedException(String detailMessage) {
    super(detailMessage);
    Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty");
  }
}
