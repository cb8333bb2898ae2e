/*
 * Verification result; the signature counts as invalid unless the response sets it.
 */
package app.attestation

data class ValidationResponse(var isValidSignature: Boolean = false)
