/*
 * Token provider that returns the string it was built with on every call, even when that string is
 * null.
 */
package app.instanceid;

public final class FixedTokenProvider implements TokenProvider {
    public final String token;

    public FixedTokenProvider(String token) {
        this.token = token;
    }

    @Override
    public final String getToken() {
        return this.token;
    }
}
