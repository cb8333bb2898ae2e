package access.control

/**
 * Defaults to RSA keys with SHA256withRSA signatures. Scope is null unless set.
 */
data class PublicKeyInfo(
    var uid: Int = 0,
    var type: KeyType = KeyType.POLICY,
    var key: String = "",
    var scope: String? = null,
    var keyAlg: String = "RSA",
    var signatureAlg: String = "SHA256withRSA"
) {

}
