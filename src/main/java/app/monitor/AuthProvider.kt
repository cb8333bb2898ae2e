/*
 * Hook letting a credential scheme configure an OkHttp client builder.
 */
package app.monitor

import okhttp3.OkHttpClient

interface AuthProvider {
    fun addAuthorization(builder: OkHttpClient.Builder)
}
