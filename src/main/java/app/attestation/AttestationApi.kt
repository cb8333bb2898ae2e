/*
 * Retrofit call posting an attestation to verify, keyed by a query parameter, emitting one result.
 */
package app.attestation

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single

interface AttestationApi {
    @POST("verify")
    fun verifyAttestation(@Query("key") apiKey: String, @Body signedAttestationHeader: Attestation): Single<ValidationResponse>
}
