package provider;

/**
 * Content URIs of the files the app shares with SDK apps (mirrored under files/shared/):
 * uriPrefix + file name.
 */
public final class ContentAuthority {
    public final String authority;
    public final String uriPrefix;

    public ContentAuthority(String packageName) {
        this.authority = packageName + ".shared_provider";
        this.uriPrefix = "content://" + authority + "/";
    }
}
