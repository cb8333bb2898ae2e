package app.digest;

import java.io.File;

/**
 * Hashes of byte arrays and files, as hex or Base64 text.
 */
public interface InventoryEntity {
    String hexHash(byte[] value);

    String base64Hash(byte[] value);

    String hexFileHash(File file);
}
