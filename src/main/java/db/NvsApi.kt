package db

import app.monitor.CaltaLioDeviceController
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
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
 * The NVS upload API at url, whose server certificate must match one of the two pins
 * ("sha256/..."; the current one and the one that replaces it). Blank pins are skipped.
 */
fun Base64Helper.createSecureApi(url: String, pin: String, nextPin: String): CaltaLioDeviceController {
    val host = url.toHttpUrl().host
    val pinner = CertificatePinner.Builder()
    listOf(pin, nextPin).filter { it.isNotBlank() }.forEach { pinner.add(host, it) }
    val client = OkHttpClient.Builder().certificatePinner(pinner.build()).build()
    return createApi(url, client)
}
