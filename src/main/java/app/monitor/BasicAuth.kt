/*
 * HTTP Basic credentials supplied as an OkHttp interceptor.
 */
package app.monitor

import java.nio.charset.StandardCharsets
import okhttp3.OkHttpClient

class BasicAuth(val username: String, val password: String) : AuthProvider {
    // Registers an interceptor that sends the credentials as an HTTP Basic header
    override fun addAuthorization(builder: OkHttpClient.Builder) {
        val authValue = "$username:$password"
        val authBytes = authValue.toByteArray(StandardCharsets.UTF_8)
        // NO_WRAP keeps the value on one line; e.g. user and pw give Basic dXNlcjpwdw==.
        val authHeaderValue = String.format(
            "Basic %s",
            android.util.Base64.encodeToString(authBytes, android.util.Base64.NO_WRAP)
        )
        val header = BasicAuthHeader(authHeaderValue)
        // Each call appends another interceptor, so calling twice on one builder adds it twice.
        builder.interceptors().add(header)
    }
}
