/*
 * Creates and fetches one AES key in the Android Keystore under a fixed alias. generateKey must
 * have run before getKey can return a key; otherwise the keystore has no entry for the alias and
 * getKey returns null. The key works only for CBC with PKCS7 padding and only after user
 * authentication.
 */
package app.lock2;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLockKeyManager {

    private static final String KEY_ALIAS = "ru.meldator.vipnetandroidclient.applock_keyalias";
    public static final Logger log = LoggerFactory.getLogger(AppLockKeyManager.class);

    public final void generateKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Restricts the key to encrypt and decrypt in CBC mode with PKCS7 padding, and the
        // keystore refuses to use it until the user has authenticated.
        final KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build();

        KeyGenerator keyGenerator;
        // Generating through the AndroidKeyStore provider stores the key inside the keystore under
        // KEY_ALIAS, so a second call replaces the entry and any data encrypted with the old key
        // can no longer be decrypted.
        keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();

        log.debug("SecretKey successfully generated");
    }

    public final SecretKey getKey() throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        SecretKey key;

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded before its entries can be read; it takes no
        // stream or password.
        keyStore.load(null);
        // Yields null when no key exists under the alias, and the cast lets that null through to
        // the caller.
        key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);

        log.debug("SecretKey successfully created");

        return key;
    }
}
