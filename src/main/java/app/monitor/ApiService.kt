/*
 * Retrofit endpoints that upload a multipart report or post app data for one device.
 */
package app.monitor

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import io.reactivex.Single

interface ApiService {
    /**
     * The what value fills the path, so what=x with deviceId=d1 posts to api/1/x/client/d1.
     */
    @Multipart
    @POST("api/1/{what}/client/{deviceId}")
    fun sendReport(@Path("what") what: String, @Path("deviceId") deviceId: String, @Part log: MultipartBody.Part): Single<ResponseBody>

    @POST("api/1/appdata/client/{deviceId}")
    fun postAppData(@Path("deviceId") deviceId: String, @Body appData: AppData): Single<Response<ResponseBody>>
}
