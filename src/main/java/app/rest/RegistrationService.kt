/*
 * Declares Retrofit calls that post URL-encoded form fields to /reg_ser. Each suspends and returns
 * the response body as a nullable String. authenticate sends a serial number, session id and auth
 * code, and register sends device, checksum, phone, product and OS fields.
 */
package app.rest

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegistrationService {
    @FormUrlEncoded
    @POST("/reg_ser")
    suspend fun authenticate(
        @Field("serial_number") authId: String,
        @Field("session_id") sessionId: String,
        @Field("auth_code") authCode: String
    ): String?

    @POST("/reg_ser")
    @FormUrlEncoded
    suspend fun register(
        @Field("serial_number") hardwareId: String?,
        @Field("computer_code") fptKey: String?,
        @Field("session_id") seansNum: String?,
        @Field("check_sum") checkSum: String?,
        @Field("image_checksum") compareSum: String?,
        @Field("phone") phone: String?,
        @Field("user_id") deviceId: String?,
        @Field("product_version") productVersion: String?,
        @Field("os") os: String?,
        @Field("add_info") tag: String?
    ): String?
}
