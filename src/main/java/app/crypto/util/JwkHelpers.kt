/*
 * Companion helpers in a few groups: styleable attribute arrays and a small list pool, parsing of
 * single JWK members from a decoded JSON map through JSONObjectUtils, okio and socket stream
 * wrappers, and reflection, coroutine and collection utilities. Each JWK parser reads one member
 * (alg, key_ops, kty, use, x5c or kid) and reports bad values as ParseException with offset 0.
 * parseAlgorithm, parseKeyOperations, parseKeyUse and parseKeyId return null when their member is
 * absent. The shared instance serves Retrofit and Gson through convert and construct.
 */
package app.crypto.util

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.core.util.Pools
import com.google.gson.internal.ObjectConstructor
import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.jwk.KeyOperation
import com.nimbusds.jose.jwk.KeyType
import com.nimbusds.jose.jwk.KeyUse
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.util.X509CertChainUtils
import java.net.Socket
import java.text.ParseException
import java.util.ArrayList
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import retrofit2.Converter
import ru.meldator.vipnetandroidclient.R

/**
 * convert reads the body as a string and boxes it as a Byte; construct always returns a new, empty
 * ArrayList.
 */
class JwkHelpers : ObjectConstructor<Any>, Converter<ResponseBody, Any?> {
    companion object {
        val coordinatorLayoutAttrs: IntArray = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)
        val layoutParamsAttrs: IntArray = intArrayOf(
            android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
            R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline
        )
        val cardViewAttrs: IntArray = intArrayOf(
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop
        )
        val linearLayoutAttrs: IntArray = intArrayOf(android.R.attr.orientation)
        /**
         * Holds at most three lists for reuse; acquire gives null when the pool is empty, and
         * releasing a fourth list returns false, so the caller must drop it.
         */
        @JvmField val sharedPool = Pools.SimplePool<ArrayList<Any>>(3)
        val instance: JwkHelpers = JwkHelpers()

        fun buffered(sink: Sink): BufferedSink = sink.buffer()

        @JvmStatic
        fun findChildViewById(view: View?, i: Int): View? {
            if (view !is ViewGroup) return null
            // Each direct child's findViewById also matches the child itself and searches its
            // subtree. Children are tried in index order and the lazy sequence stops at the first
            // hit. The given view is never matched itself.
            return (0 until view.childCount).asSequence().mapNotNull { index -> view.getChildAt(index).findViewById<View>(i) }.firstOrNull()
        }

        fun isSocketNameFailure(assertionError: AssertionError): Boolean {
            val cause = assertionError.cause
            val message = assertionError.message
            // True only when the error has both a cause and a message containing the getsockname
            // text; an AssertionError with only one of them gives false.
            return cause != null && message != null && message.contains("getsockname failed")
        }

        fun parseAlgorithm(map: Map<*, *>): Algorithm? {
            val algorithm = JSONObjectUtils.getString(jsonObject(map), "alg") ?: return null
            return Algorithm(algorithm)
        }

        fun parseKeyOperations(map: Map<*, *>): Set<KeyOperation>? {
            // A missing key_ops gives null, not an empty set, so callers can tell an absent member
            // from an empty one.
            var linkedHashSet: MutableSet<KeyOperation>? = null
            val keyOperationsList: List<String?>? = JSONObjectUtils.getStringList(jsonObject(map), "key_ops")
            if (keyOperationsList != null) {
                linkedHashSet = mutableSetOf()
                // Null entries are skipped, duplicates collapse and insertion order is kept.
                // Example: ["sign", "sign", "verify"] gives {SIGN, VERIFY}, while an unknown name
                // such as "foo" throws ParseException.
                for (it in keyOperationsList) {
                    if (it != null) {
                        var keyOp: KeyOperation? = null
                        for (keyOperation in KeyOperation.values()) {
                            if (it == keyOperation.identifier()) {
                                keyOp = keyOperation
                                break
                            }
                        }
                        if (keyOp == null) throw ParseException("Invalid JWK operation: $it", 0)
                        linkedHashSet!!.add(keyOp)
                    }
                }
            }
            return linkedHashSet
        }

        /**
         * IllegalArgumentException is rethrown as ParseException, so callers handle a single
         * failure type. A missing "kty" is still passed to KeyType.parse.
         */
        fun parseKeyType(map: Map<*, *>): KeyType {
            return try {
                val boxedType = JSONObjectUtils.getString(jsonObject(map), "kty")
                KeyType.parse(boxedType)
            } catch (e: IllegalArgumentException) {
                throw ParseException(e.message, 0)
            }
        }

        fun parseKeyUse(map: Map<*, *>): KeyUse? {
            val it = JSONObjectUtils.getString(jsonObject(map), "use") ?: return null
            // The two known values return shared instances. Any other non-blank value gets a new
            // KeyUse.
            return when (it) {
                KeyUse.SIGNATURE.identifier() -> KeyUse.SIGNATURE
                KeyUse.ENCRYPTION.identifier() -> KeyUse.ENCRYPTION
                else -> {
                    // Trimming drops every char up to the space, as String.trim does, so "  " is
                    // rejected while " x" becomes a KeyUse holding the untrimmed value.
                    if (it.trim { ch -> ch <= ' ' }.isEmpty()) throw ParseException("JWK use value must not be empty or blank", 0)
                    KeyUse(it)
                }
            }
        }

        fun parseCertificateChain(map: Map<*, *>): List<*>? {
            val optionalList = X509CertChainUtils.toBase64List(JSONObjectUtils.getJSONArray(jsonObject(map), "x5c"))
            // An empty x5c array is treated like a missing one and gives null.
            return if (optionalList?.isEmpty() == true) null else optionalList
        }

        // Capacity that keeps the given size under a 0.75 load factor
        fun growCapacity(oldCapacity: Int): Int {
            // Negative values pass through unchanged. Example: 2 gives 3, 12 gives 12 / 0.75 + 1 =
            // 17, and from 2^30 upward the result is Int.MAX_VALUE.
            return if (oldCapacity < 0) oldCapacity else when {
                oldCapacity < 3 -> oldCapacity + 1
                oldCapacity < 1 shl 30 -> (oldCapacity / 0.75f + 1.0f).toInt()
                else -> Int.MAX_VALUE
            }
        }

        fun parseKeyId(map: Map<*, *>): String? = JSONObjectUtils.getString(jsonObject(map), "kid")

        @Suppress("UNCHECKED_CAST")
        private fun jsonObject(map: Map<*, *>): Map<String, Any?> = map as Map<String, Any?>

        fun singleEntryMap(map: Map<*, *>): Map<*, *> {
            // The first entry in iteration order is kept; an empty map makes next() throw
            // NoSuchElementException. The result is an immutable one-entry map.
            val firstEntry = map.entries.iterator().next()
            return Collections.singletonMap(firstEntry.key, firstEntry.value)
        }

        @JvmStatic
        fun showToast(fragment: Fragment, msgId: Int) {
            // A fragment without a context, such as a detached one, shows nothing; getText keeps
            // any styling in the string resource.
            fragment.context?.let {
                Toast.makeText(it, it.getText(msgId), Toast.LENGTH_SHORT)
            }?.show()
        }

        // The socket's timeout guards both the sink and the source.
        fun openSink(socket: Socket): Sink = socket.sink()

        fun openSource(socket: Socket): Source = socket.source()

        @OptIn(InternalCoroutinesApi::class)
        fun runSuspend(block: suspend Any?.() -> Any?, receiver: Any?, completion: Continuation<Any?>) {
            try {
                // The coroutine is bound to receiver and completion and wrapped by the dispatcher
                // in completion's context; resumeCancellableWith then dispatches its first step
                // there.
                val intercepted = block.createCoroutineUnintercepted(receiver, completion)
                    .intercepted()

                intercepted.resumeCancellableWith(Result.success(Unit), null)
            } catch (th: Throwable) {
                // A failure while creating or starting is first reported to completion and then
                // rethrown, so both the continuation and the caller see it.
                completion.resumeWith(Result.failure(th))
                throw th
            }
        }

        /**
         * Only getValue consults the default; get still returns null for a missing key.
         */
        fun withDefaultValue(map: Map<Any?, Any?>, defaultValue: (Any?) -> Any?): Map<Any?, Any?> {
            // Kotlin's withDefault unwraps an existing default map first, so the new default
            // replaces the old one instead of stacking on top of it.
            return map.withDefault(defaultValue)
        }

        fun toBoxedType(cls: Class<*>): Class<*> {
            // Example: int.class gives Integer.class and void gives Void.class; any non-primitive
            // class, boxed ones included, is returned as is.
            return when (cls) {
                Int::class.javaPrimitiveType -> Int::class.javaObjectType
                Float::class.javaPrimitiveType -> Float::class.javaObjectType
                Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
                Double::class.javaPrimitiveType -> Double::class.javaObjectType
                Long::class.javaPrimitiveType -> Long::class.javaObjectType
                Char::class.javaPrimitiveType -> Char::class.javaObjectType
                Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
                Short::class.javaPrimitiveType -> Short::class.javaObjectType
                Void.TYPE -> Void::class.java
                else -> cls
            }
        }

        fun addSuppressedException(throwable: Throwable, exception: Throwable) {
            // The identity check matters because addSuppressed throws IllegalArgumentException
            // when a throwable is asked to suppress itself.
            if (throwable !== exception) throwable.addSuppressed(exception)
        }

        fun wrapAsSource(source: Source): BufferedSource = source.buffer()
    }

    override fun convert(body: ResponseBody): Any? = java.lang.Byte.valueOf(body.string())

    override fun construct(): Any = ArrayList<Any>()
}
