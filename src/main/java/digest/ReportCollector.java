package digest;

/**
 * A running digest: begin() starts it, write() adds bytes, digest() finishes it and gives the
 * hash.
 */
public interface ReportCollector {
    void begin();

    void write(byte[] b, int len);

    byte[] digest();
}
