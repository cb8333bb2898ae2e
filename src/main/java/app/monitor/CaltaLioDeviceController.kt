package app.monitor

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The NVS monitoring server's upload call: a log archive of a type ("logs", "iplogs") for a client. */
interface CaltaLioDeviceController {
    @Multipart
    @POST("api/1/{what}/client/{deviceId}")
    fun uploadFile(
        @Path("what") what: String,
        @Path("deviceId") deviceId: String,
        @Part file: MultipartBody.Part
    ): Single<ResponseBody>
}
