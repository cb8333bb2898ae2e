/*
 * One file's check result: a status code judged by checkEnvironment, the path, and the hash that
 * updateDatabase saves.
 */
package app.state;

public final class IntegrityEntry {
    public final int code;
    public final String path;
    public final String hash;

    public IntegrityEntry(int code, String path, String hash) {
        this.code = code;
        this.path = path;
        this.hash = hash;
    }
}
