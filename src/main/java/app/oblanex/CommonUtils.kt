/*
 * Collects stateless helpers around one class that serves as an OkHttp DNS resolver and as the
 * IntMapper, ObjectFactory, StatusMapper and ResultMapper implementations, with companion
 * instances for each role. The companion also holds standalone helpers: biometric error texts,
 * toolbar and editor-hint lookups, copying a collection into an array, one SHA-256 over several
 * files, little-endian integer reads, and checks on numeric status codes. The array copiers share
 * one growth loop that copes with a collection whose size changes while it is iterated. The
 * helpers share no state.
 */
package app.oblanex

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.WithHint
import androidx.lifecycle.LifecycleOwner
import app.factories.DefaultInstance
import app.factories.ObjectFactory
import app.mapping.IntMapper
import app.markers.Marker
import api.response.ResultMapper
import app.status.StatusInfo
import app.status.StatusMapper
import java.io.File
import okhttp3.Dns
import androidx.lifecycle.ViewTreeLifecycleOwner
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import ru.meldator.vipnetandroidclient.R

/**
 * Has no instance fields, so one object can serve every role it implements.
 */
class CommonUtils : Dns, IntMapper, ObjectFactory, StatusMapper, ResultMapper {
    /**
     * Resolves through the platform resolver and returns every address in the order getAllByName
     * gives them.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).asList()
        } catch (bug: NullPointerException) {
            // getAllByName may fail with a NullPointerException instead of UnknownHostException
            val res = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            // Keeps the original NullPointerException as the cause so the stack trace is not lost
            // once it is rethrown under the type OkHttp callers catch.
            res.initCause(bug)
            throw res
        }
    }

    /**
     * Needs a StatusInfo: any other object makes the cast fail with a ClassCastException before
     * payload() runs.
     */
    override fun unwrapResult(result: Any?): Any? = (result as StatusInfo).payload()

    /**
     * Returns its argument unchanged, e.g. 7 gives 7.
     */
    override fun passThrough(i: Int): Int {
        return i
    }

    /**
     * Creates a new DefaultInstance on every call, so callers never share one.
     */
    override fun newInstance(): Any = DefaultInstance<Any>()

    companion object {
        var sharedCache: Any? = null // an AssetPackComponent: that Play copy stays out of the build

        // The three fields below are separate objects of the same stateless class, one per role it
        // is handed out for.
        val hostResolver = CommonUtils()
        val valueUnwrapper = CommonUtils()
        val identityMapper = CommonUtils()

        // Maps an error code to a localized message; a null context gives an empty string and no
        // resource lookup.
        fun getBiometricErrorString(context: Context?, errorCode: Int): String? {
            if (context == null) {
                return ""
            }
            var str: String? = null
            when (errorCode) {
                1 -> {
                    str = context.getString(R.string.fingerprint_error_hw_not_available)
                }
                // Codes 7 and 9 both show the lockout text.
                7, 9 -> {
                    str = context.getString(R.string.fingerprint_error_lockout)
                }
                10 -> {
                    str = context.getString(R.string.fingerprint_error_user_canceled)
                }
                11 -> {
                    str = context.getString(R.string.fingerprint_error_no_fingerprints)
                }
                12 -> {
                    str = context.getString(R.string.fingerprint_error_hw_not_present)
                }
                else -> {
                    // Any code not listed, e.g. 5, is logged and shown with the generic error
                    // text.
                    Log.e("BiometricUtils", "Unknown error code: $errorCode")
                    str = context.getString(R.string.default_error_msg)
                }
            }
            return str
        }

        // Looks only at the toolbar's direct children and returns the first TextView whose text
        // equals the given text by content, or null when none matches.
        fun findToolbarTextView(toolbar: Toolbar, text: CharSequence): TextView? {
            for (i in 0 until toolbar.childCount) {
                val currentChild = toolbar.getChildAt(i)
                if (currentChild is TextView) {
                    // TextUtils.equals compares characters, so a String and a Spanned with the
                    // same text match, and two null texts also match.
                    if (TextUtils.equals(currentChild.text, text)) {
                        return currentChild
                    }
                }
            }
            return null
        }

        // Returns the same connection it was given, so it can wrap the return value of
        // onCreateInputConnection; a null connection returns null and leaves editorInfo as it was.
        fun applyEditorHint(ic: InputConnection?, editorInfo: EditorInfo, editText: View): InputConnection? {
            if (ic == null) return null

            // A hint the editor already has is kept; only a missing one is filled.
            if (editorInfo.hintText == null) {
                // Display a hint to the user instead of having an empty box present
                var parent: ViewParent? = editText.parent
                // Climbs the view tree until the first ancestor that implements WithHint or until
                // the parent is no longer a View.
                while (parent is View) {
                    if (parent is WithHint) {
                        editorInfo.hintText = (parent as WithHint).hint
                        break
                    }
                    parent = (parent as View).parent
                }
            }
            return ic
        }

        // Copies the collection into a new array, tolerating size changes during iteration
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            // The reported size only sets the first array length; the loop below trusts the
            // iterator for the real count.
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                // A non-zero size but an empty iterator also ends in the shared empty array.
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var i = 0
                    while (true) {
                        // next is the count of elements stored once this step is done.
                        val next = i + 1
                        result[i] = iterator.next()
                        // The array is full: either stop here or grow it because the iterator
                        // still has elements.
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grows by about one and a half times: with next = 4, (4 * 3 + 1) ushr
                            // 1 = 6; the unsigned shift keeps the result positive even when next *
                            // 3 wraps.
                            var newSize = (next * 3 + 1) ushr 1
                            // A result no larger than next means the arithmetic overflowed, so the
                            // length is capped at 2147483645, and OutOfMemoryError is thrown only
                            // when that cap is already reached.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than expected: trims, e.g. size 5 but 3 elements
                            // returns an array of length 3.
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            // Empty collections all get this single shared zero-length array.
            return EMPTY_ARRAY
        }

        // Copies the collection into the given array, or a new one of its component type if it is too small
        @Suppress("UNCHECKED_CAST")
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            // Same growth loop as toObjectArray, but it fills the caller's array when that is
            // large enough.
            val size = collection.size
            var i = 0
            if (size == 0) {
                // With nothing to copy, a null in slot 0 marks where the contents end.
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Allocates only when the collection does not fit, e.g. 6 elements into a
                    // length-4 array.
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        // A new array built by reflection keeps the caller's component type rather
                        // than Object.
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        // The array is filled exactly: returned as it is, or grown if the
                        // collection gained elements during iteration.
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Growth and overflow rules are the same as in toObjectArray.
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // Into a caller's array of length 5 with 3 elements, slot 3 is set to
                            // null and the rest are left untouched.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            // A freshly allocated array that ended up too long is trimmed to the
                            // real count.
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
                // Reached when the size was non-zero but the iterator was already empty.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }

        // Hashes the concatenated contents of every file in list order, so reordering the files
        // changes the result; an empty list gives the hash of empty input. Any read failure
        // propagates.
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun sha256Files(files: List<File>): String {
            val digest: MessageDigest = MessageDigest.getInstance("SHA256")
            // One 8 KB buffer is reused for all files.
            val buffer = ByteArray(8192)

            for (file in files) {
                // use closes each stream, including when a read throws.
                FileInputStream(file).use { fis ->
                    var b: Int
                    do {
                        // read returns -1 at end of file, which ends the loop; a count of 0 is
                        // skipped.
                        b = fis.read(buffer)
                        if (b > 0) {
                            digest.update(buffer, 0, b)
                        }
                    } while (b != -1)
                }
            }

            // URL_SAFE, NO_PADDING and NO_WRAP are separate bits, so adding them equals OR-ing
            // them; the 32-byte digest becomes a 43-character string with no '=' and no line
            // breaks.
            return Base64.encodeToString(digest.digest(), Base64.URL_SAFE + Base64.NO_PADDING + Base64.NO_WRAP)
        }

        // True when a move between status codes is refused: from 5 only to 5; from 6 only to 6 or
        // 5; from 4 only to 4; from 3 not to 2, 7, 1 or 8; from 2 not to 1 or 8; every other
        // starting code allows any target. For example (6, 5) is false and (4, 5) is true.
        fun isInvalidTransition(fromState: Int, toState: Int): Boolean {
            return (fromState == 5 && toState != 5) || (fromState == 6 && toState != 6
                                                        && toState != 5) || (fromState == 4 && toState != 4)
                    || (
                    fromState == 3 && (toState == 2
                                       || toState == 7
                                       || toState == 1
                                       || toState == 8)) || (
                    fromState == 2
                    && (toState == 1
                        || toState == 8))
        }

        // Joins two 16-bit halves; when the top byte is 0x80 or more the Int is negative, and the
        // mask after toLong removes the sign extension, so bytes FF FF FF FF give 4294967295
        // rather than -1.
        fun readUint32LE(data: ByteArray, offset: Int): Long {
            return (readUint16LE(data, offset) or (readUint16LE(
                data,
                offset + 2
            ) shl 16)).toLong() and 4294967295L
        }

        // These are the three codes that isInvalidTransition lets move only to themselves, apart
        // from 6 also moving to 5.
        fun isPendingState(state: Int): Boolean {
            return state == 5 || state == 6 || state == 4
        }

        // Needs offset + 1 inside data. Masking each byte with 255 stops sign extension, so bytes
        // 0x34, 0x12 give 0x1234.
        fun readUint16LE(data: ByteArray, offset: Int): Int {
            return data[offset].toInt() and 255 or (data[offset + 1].toInt() and 255 shl 8)
        }


        // These are three of the starting codes that isInvalidTransition restricts.
        fun isErrorState(state: Int): Boolean {
            return state == 2 || state == 7 || state == 3
        }

        // Stores the owner on the view, where lifecycle-aware code that looks up the view tree
        // finds it; null removes it.
        fun setViewTreeLifecycleOwner(view: View, owner: LifecycleOwner?) {
            ViewTreeLifecycleOwner.set(view, owner)
        }

        // Shared by every empty result of toObjectArray, so a caller writing into it would affect
        // other callers.
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        val CONDITION_FALSE = Marker("CONDITION_FALSE", 1)
    }
}
