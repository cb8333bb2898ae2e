/*
 * Works out the format of an imported uri from its first bytes and forwards the uri to the
 * activity that handles that format. runImport reads up to 64 bytes and logs them in hex. It then
 * tests the signatures in a fixed order: DST, then CTL, then VPN config. The first match picks the
 * target activity, which gets the uri with read permission, and this screen finishes. A stream
 * that gives no bytes, or a buffer that matches no signature, ends in showImportCancelled with the
 * unsupported-format message. onCreate runs the import directly when a_2.b returns true for the
 * permissions array; otherwise it calls a_2.e with request code 1165.
 */
package ru.meldator.vipnetandroidclient.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.a_2
import signature.FileSignature
import app.di3.AppInjectorHolder
import app.ui.UriImportActivity
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.keysetup.OpenDstActivity
import signature.ByteSignature
import java.io.IOException
import java.util.Locale
import java.util.Objects

/**
 * Open documents with unknown type: VPNCONFIG, DST, CTL
 */
class OpenFileActivity : UriImportActivity() {

    public override fun runImport() {
        LOG.info("Open uri: $uri")

        val contentResolver = contentResolver

        // Only the first 64 bytes are examined. A single read may fill fewer of them, and the
        // unfilled tail stays zero.
        val buffer = ByteArray(64)
        // A null stream makes use return null, which the elvis operator turns into 0. An
        // IOException also yields 0.
        val readBytes: Int = try {
            contentResolver.openInputStream(uri)?.buffered(buffer.size)
                    .use {
                        it?.read(buffer)
                    } ?: 0
        } catch (e: IOException) {
            UriImportActivity.LOG.error("Cannot read $uri")
            0
        }

        UriImportActivity.LOG.trace("Read $readBytes bytes")

        if (readBytes == 0) return showImportCancelled(R.string.unsupported_file_format)

        // Formats all 64 buffer bytes, including unread zeros, as two-digit hex followed by a
        // space; for example, bytes 73 and 84 become "49 54 ".
        val stringLine = buffer.fold(StringBuilder()) { builder, byte ->
            builder.append(String.format(Locale.US, "%02x ", byte))
        }.toString()

        LOG.trace("Read bytes: {}", stringLine)

        val dstSignature = FileSignature(
                ByteSignature.of("ITCSSTRG", 0)
        )
        val vpnSignature = FileSignature(ByteSignature.of("[", 0))
        // A CTL match needs both parts: one signature at offset 0 and a second at offset 46, which
        // lies inside the 64-byte buffer.
        val ctlSignature = FileSignature(
                ByteSignature.of("ITCS", 0),
                ByteSignature.of(".ctl", 46)
        )

        // Order matters. The DST signature starts with the same text as the CTL offset-0 part, so
        // a DST file that also had the CTL text at offset 46 would be taken as CTL if DST were not
        // tested first. The one-character VPN config signature is tried last.
        val activityClass: Class<out Activity> = if (dstSignature.matches(buffer)) {
            LOG.info("DST alike file detected")
            OpenDstActivity::class.java
        } else if (ctlSignature.matches(buffer)) {
            LOG.info("CTL alike file detected")
            ImportCtlActivity::class.java

        } else if (vpnSignature.matches(buffer)) {
            LOG.info("VPNCONFIG alike file detected")
            ApplyVpnConfigActivity::class.java

        } else {
            LOG.error("unknown file format")
            return showImportCancelled(R.string.unsupported_file_format)
        }

        val intent = Intent(this, activityClass)
        // Passes read access for the received uri on to the target activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.data = uri

        startActivity(intent)
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // without a uri the base class has finished the screen
        if (isFinishing) return

        Objects.requireNonNull(AppInjectorHolder.injector)

        val permissions = intArrayOf(2)
        // runImport runs at once only when a_2.b returns true for this array; otherwise a_2.e is
        // called with this activity, request code 1165 and the same array.
        if (a_2.b(this, permissions)) {
            runImport()
        } else {
            a_2.e(
                    this,
                    1165,
                    permissions
            )
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(OpenFileActivity::class.java)
    }
}
