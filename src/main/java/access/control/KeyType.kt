/*
 * Enumerates three key kinds; PublicKeyInfo defaults its type to POLICY.
 */
package access.control

enum class KeyType {
    MASTER, CACTUS, POLICY
}
