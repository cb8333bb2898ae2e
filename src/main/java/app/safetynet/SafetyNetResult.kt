package app.safetynet

import app.registration.b_2
import c8.h_2
import java.text.ParseException
import org.slf4j.LoggerFactory

/**
 * Parsing happens at construction. ctsProfileMatch throws if the payload does not parse or lacks a
 * boolean ctsProfileMatch.
 */
data class SafetyNetResult(
    val jwsResult: String,
    val jsonWebSignature: h_2 = try
    {
        h_2.a(jwsResult).also()
        {
            logger.debug("safetynet response payload = ${parseJson(it.h.toString())}")
        }
    }
    catch (ex: Exception)
    {
        // Only the first 16 characters go into the message, keeping it short.
        throw IllegalArgumentException("Failure: '${jwsResult.take(16)}...' is not valid JWS: ${ex.message}", ex)


    },
    val ctsProfileMatch: Boolean = parseJson(jsonWebSignature.h.toString())!!["ctsProfileMatch"] as Boolean,
    /**
     Был ли успешно проверен подпись от Google.
     */
    var isValidSignature: Boolean = false,
)
{
    companion object
    {
        private val logger = LoggerFactory.getLogger(SafetyNetResult::class.java)

        // Unparseable payload yields null instead of an exception
        private fun parseJson(payload: String?): Map<String, Any?>?
        {
            // A null payload gives null, not an exception.
            if (payload == null) return null
            return try
            {
                b_2.a0(payload)
            }
            catch (ex: ParseException)
            {
                null
            }
        }
    }
}
