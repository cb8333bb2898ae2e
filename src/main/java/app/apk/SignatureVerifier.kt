/*
 * Checks Base64 signatures against public keys stored in the policies database, each entry naming
 * its own key and signature algorithms. verifyWithAnyKey accepts data if any stored key verifies
 * it, and verifyWithMasterKey uses the active key. verifyEmbeddedSignature checks text whose
 * signed part ends at a public-key end marker. verifyScopedSignature checks text whose signed part
 * ends at a YAML document end, using a scope's policy key or the active one. Exceptions inside the
 * verification steps are logged and yield false.
 */
package app.apk

import access.control.KeyType
import access.control.PublicKeyInfo
import android.content.Context
import android.util.Base64
import com.meldator.policies.storage.PoliciesDatabase
import java.security.KeyFactory
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Verifies signatures with public keys stored in the policies database
 */

object SignatureVerifier {
    private val LOG: Logger = LoggerFactory.getLogger(SignatureVerifier::class.java)
    fun verifyWithAnyKey(context: Context, data: String, signatureEncoded: String): Boolean {
        val database = PoliciesDatabase.getInstance(context)
        val repo = database.getPublicKeyInfoDao()
        val cactusKeys = repo.getKeysList()

        // An empty list returns early with a log entry; any would also give false, but silently.
        if (cactusKeys.isEmpty()) {
            LOG.error("No cactus keys found")
            return false
        }

        // Several keys only draw a warning; all of them are still tried.
        if (cactusKeys.size > 1) {
            LOG.warn("Multiple cactus keys found!")
        }

        // any stops at the first key that verifies; a key whose decoding, RSA cast or verification
        // throws counts as false, and the next key is tried.
        return cactusKeys.any { cacKey ->
            try {
                val factory = KeyFactory.getInstance(cacKey.keyAlg)
                val keyBytes = Base64.decode(cacKey.key, Base64.NO_WRAP)
                val key = factory.generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey

                val s = Signature.getInstance(cacKey.signatureAlg)
                s.initVerify(key)

                val sig = Base64.decode(signatureEncoded, Base64.NO_WRAP)
                s.update(data.toByteArray())
                s.verify(sig)
            } catch (e: Exception) {
                LOG.error("Exception", e)
                false
            }
        }
    }

    fun verifyWithMasterKey(
        context: Context,
        data: String,
        signatureEncoded: String
    ): Boolean {
        val database = PoliciesDatabase.getInstance(context)
        val repo = database.getPublicKeyInfoDao()

        val cacKey = repo.activeKey
        return try {
            // A null active key throws here and ends in the catch, so the result is false.
            val factory = KeyFactory.getInstance(cacKey!!.keyAlg)
            val keyBytes = Base64.decode(cacKey.key, Base64.NO_WRAP)
            val key = factory.generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey

            val s = Signature.getInstance(cacKey.signatureAlg)
            s.initVerify(key)

            val sig = Base64.decode(signatureEncoded, Base64.NO_WRAP)
            s.update(data.toByteArray())
            s.verify(sig)
        } catch (e: Exception) {
            LOG.error("Exception", e)
            false
        }
    }

    fun verifyEmbeddedSignature(context: Context, signedYml: String): Boolean {
        val database = PoliciesDatabase.getInstance(context)
        val repo = database.getPublicKeyInfoDao()

        val cacKey = repo.activeKey
        return try {
            val factory = KeyFactory.getInstance(cacKey!!.keyAlg)
            val keyBytes = Base64.decode(cacKey.key, Base64.NO_WRAP)
            val key = factory.generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey

            val s = Signature.getInstance(cacKey.signatureAlg)
            s.initVerify(key)

            // 25 as end marker len
            val publicKeyEnd = signedYml.indexOf("-----END PUBLIC KEY-----\n") + 25
            // indexOf gives -1 when the marker is absent, which makes the end 24, so that case and
            // any marker ending before offset 50 are rejected.
            if (publicKeyEnd < 50) {
                return false
            }
            // The signed bytes are the text up to and including the end marker; the rest holds the
            // signature as comment lines, stripped of "# " and line separators before decoding,
            // e.g. "# AAAA\n# BBBB\n" becomes "AAAABBBB" with a \n separator.
            val publicKey = signedYml.substring(0, publicKeyEnd)
            val encodedSignature =
                signedYml.substring(publicKeyEnd).replace("# ", "")
                    .replace(System.lineSeparator(), "")
            val sig = Base64.decode(encodedSignature, Base64.NO_WRAP)
            s.update(publicKey.toByteArray())
            s.verify(sig)
        } catch (e: Exception) {
            LOG.error("Exception", e)
            false
        }
    }

    fun verifyScopedSignature(context: Context, signedYml: String, scope: String): Boolean {
        val database = PoliciesDatabase.getInstance(context)
        val repo = database.getPublicKeyInfoDao()

        val cacKey: PublicKeyInfo?
        cacKey = if (scope.isBlank()) {
            // A blank scope, whether empty or whitespace-only, selects the active key; otherwise
            // the POLICY key registered for that scope is looked up.
            repo.activeKey
        } else {
            repo.findKey(scope, KeyType.POLICY)
        }
        if (cacKey == null) {
            LOG.error("cannot get {} key", if (scope.isBlank()) "master" else scope)
            return false
        }
        return try {
            val factory = KeyFactory.getInstance(cacKey.keyAlg)
            val keyBytes = Base64.decode(cacKey.key, Base64.NO_WRAP)
            val key = factory.generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey

            val s = Signature.getInstance(cacKey.signatureAlg)
            s.initVerify(key)

            // 4 as ...\n len
            val contentEnd = signedYml.indexOf("...\n") + 4
            // Without "...\n" indexOf gives -1 and the end is 3; any end below 8 is rejected.
            if (contentEnd < 8) {
                return false
            }
            // Everything through the "...\n" line is signed; the trailer is cleaned as in
            // verifyEmbeddedSignature.
            val signedContent = signedYml.substring(0, contentEnd)
            val encodedSignature = signedYml.substring(contentEnd)
                .replace("# ", "")
                .replace(System.lineSeparator(), "")
            val sig = Base64.decode(encodedSignature, Base64.NO_WRAP)
            s.update(signedContent.toByteArray())
            s.verify(sig)
        } catch (e: Exception) {
            LOG.error("Exception", e)
            false
        }
    }
}
