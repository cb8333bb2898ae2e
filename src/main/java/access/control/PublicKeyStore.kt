package access.control

/**
 * Interface for key storage operations,
 * see documentation of methods for specific semantics.
 */
interface PublicKeyStore {
    /**
     * Stores the given keys.
     *
     * @param keys keys to store.
     */
    fun addKeys(vararg keys: PublicKeyInfo)

    /**
     * Retrieves stored key list.
     *
     * @return list of PublicKeyInfo (key + scope)
     */
    fun getKeysList(): List<PublicKeyInfo>

    /**
     * Key search using keyName/type pair.
     *
     * @param keyName key name
     * @param type    key type, @see KeyType
     * @return PublicKeyInfo object, containing public key and scope (if found)
     */
    fun findKey(keyName: String, type: KeyType): PublicKeyInfo?

    /**
     * Deletes the given key.
     * @param key key to delete
     */
    fun deleteKey(key: PublicKeyInfo)

    /**
     * Gets active key from storage.
     *
     * @return public key
     */
    val activeKey: PublicKeyInfo?

    /**
     * Updates key.
     * @param key updated key info object.
     */
    fun updateKey(key: PublicKeyInfo)

    /**
     * Gets all stored keys.
     */
    fun getAll(): List<PublicKeyInfo>

    /**
     *
     * @return Count of stored keys
     */
    fun getCount(): Int
}
