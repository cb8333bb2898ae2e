package ld

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * The device data of one REGSYS registration request.
 */
class Registrar(
    receiverContext: Context,
    mobilePhone: String,
    val checksum: String,
    val serial: String,
    registrarStoreInstance: RegistrarStore
) {
    val store: RegistrarStore = registrarStoreInstance
    val phone: String = mobilePhone
    val model: String = Build.MODEL ?: ""
    val brand: String = Build.BRAND ?: ""
    val deviceId: String = Settings.Secure.getString(receiverContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    /** The session key the server answer is bound to: the device id read from the store. */
    val deviceKey: String get() = RegistrarStore.read(store, 4).ifEmpty { deviceId }
}
