package app.monitor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the given value as the Authorization header of every request.
 */
class BasicAuthHeader(private val value: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", value)
            .build()
        return chain.proceed(request)
    }
}
