/*
 * Mutable key record of uid, KeyType, key string and optional scope; algorithms default to RSA and
 * SHA256withRSA.
 */
package access.control

data class PublicKeyInfo(
    @JvmField var uid: Int = 0,
    @JvmField var type: KeyType = KeyType.POLICY,
    @JvmField var key: String = "",
    @JvmField var scope: String? = null,
    @JvmField var keyAlg: String = "RSA",
    @JvmField var signatureAlg: String = "SHA256withRSA"
) {

}
