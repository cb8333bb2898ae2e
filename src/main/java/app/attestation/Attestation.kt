/*
 * Request body holding a signed attestation string for verification.
 */
package app.attestation

data class Attestation(var signedAttestation: String)
