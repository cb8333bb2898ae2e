/*
 * Wraps a SafetyNet attestation JWS string. Unless the caller supplies these values, the
 * constructor parses the string into a JWSObject, logs the decoded payload and reads the
 * ctsProfileMatch flag from it. isValidSignature starts false and is left for the code that checks
 * the signature to set.
 */
package app.safetynet

import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.util.JSONObjectUtils
import java.text.ParseException
import org.slf4j.LoggerFactory

data class SafetyNetResult @JvmOverloads constructor(
    @JvmField val jwsResult: String,
    val jsonWebSignature: JWSObject = try
    {
        JWSObject.parse(jwsResult).also()
        {
            logger.debug("safetynet response payload = ${parseJson(it.payload.toString())}")
        }
    }
    catch (ex: Exception)
    {
        // Only the first 16 characters of the input appear in the message, and the parse failure
        // is kept as the cause.
        throw IllegalArgumentException("Failure: '${jwsResult.take(16)}...' is not valid JWS: ${ex.message}", ex)


    },
    @JvmField val ctsProfileMatch: Boolean = parseJson(jsonWebSignature.payload.toString())!!["ctsProfileMatch"] as Boolean,
    /**
     Был ли успешно проверен подпись от Google.
     */
    var isValidSignature: Boolean = false,
)
{
    companion object
    {
        @JvmField
        val logger = LoggerFactory.getLogger(SafetyNetResult::class.java)

        // Unparseable payload yields null instead of an exception
        private fun parseJson(payload: String?): Map<String, Any?>?
        {
            if (payload == null) return null
            return try
            {
                JSONObjectUtils.parse(payload)
            }
            catch (ex: ParseException)
            {
                null
            }
        }
    }
}
