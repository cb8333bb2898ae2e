/*
 * Holds a fixed variant and tests whether a byte is the terminator for that variant; b() returns
 * the variant unchanged.
 */
package app.dependency;

public final class StatusCodeChecker {

  public final int variant;

  /**
   * The default variant 2 falls to the 0xfe branch of matchesTerminator.
   */
  public StatusCodeChecker() {
    variant = 2;
  }

  public StatusCodeChecker(int mode) { variant = mode; }

  public void a() {}

  // Variant 3 matches 0xfb, every other variant matches 0xfe.
  public boolean matchesTerminator(byte b) {
    boolean matches;
    switch (variant) {
      case 3 -> matches = b == (byte) 0xfb;
        default -> matches = b == (byte) 0xfe;
    }
    return matches;
  }

  public int b() {
    return variant;
  }
}
