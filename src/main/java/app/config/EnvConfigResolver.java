/*
 * Answers an EnvConfig variable lookup with an empty Optional, whatever arguments are passed.
 */
package app.config;

import java.util.Optional;

import org.snakeyaml.engine.v2.env.EnvConfig;

public final class EnvConfigResolver {
    public static Optional<String> lookup(EnvConfig envConfig, String str, String str2, String str3, String str4) {
        return Optional.empty();
    }
}
