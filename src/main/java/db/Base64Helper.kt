package db

import app.monitor.ApiService
import app.monitor.AuthProvider
import app.monitor.BasicAuth
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Helpers for Base64 values.
 */
object Base64Helper {
    /**
     * Shortens a long Base64 value for the logs: its first and last 8 characters and its length,
     * e.g. "MIIBIjAN…IDAQAB(392)". Short values are returned whole.
     */
    @JvmStatic
    fun toLogString(value: String?): String {
        if (value == null) return "null"
        if (value.length <= 24) return value
        return value.take(8) + "…" + value.takeLast(8) + "(" + value.length + ")"
    }

    /**
     * The NVS REST client for baseUrl. auth, when given, adds its Authorization header to every
     * request.
     */
    fun create(baseUrl: String, auth: AuthProvider?): ApiService {
        val client = OkHttpClient.Builder()
        auth?.addAuthorization(client)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** The NVS REST client for baseUrl with HTTP Basic credentials. */
    fun resolve(baseUrl: String, username: String, password: String): ApiService =
        create(baseUrl, BasicAuth(username, password))
}
