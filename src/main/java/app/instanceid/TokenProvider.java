/*
 * Deprecated single-method interface for supplying a token string on demand.
 */
package app.instanceid;

@Deprecated
public interface TokenProvider {
    String getToken();
}
