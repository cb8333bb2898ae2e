package db

import app.monitor.CaltaLioDeviceController
import app.monitor.BasicAuth
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The NVS upload API at url, over the given client (a default one when null).
 */
fun Base64Helper.createApi(url: String, client: OkHttpClient?): CaltaLioDeviceController =
    Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(client ?: OkHttpClient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(CaltaLioDeviceController::class.java)

/**
 * The NVS upload API at url with the client's NVS credentials (ClientParams' authentication id and
 * secret) sent as HTTP Basic, as the sync does (Base64Helper.resolve).
 */
fun Base64Helper.createSecureApi(url: String, authId: String, authSecret: String): CaltaLioDeviceController {
    val client = OkHttpClient.Builder()
    BasicAuth(authId, authSecret).addAuthorization(client)
    return createApi(url, client.build())
}
