package app.crypto.util

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.registration.Converters
import java.net.Socket
import java.text.ParseException
import java.util.ArrayList
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import lb.c_2
import lb.d_2
import lb.g
import lb.h_2
import lb.o_2
import lb.r
import lb.s_2
import lb.t_2
import lb.x_2
import lb.y_2
import lb.z_2
import ru.meldator.vipnetandroidclient.R
import api.response.f_2
import y6.l_2
import ya.e0_2

/**
 * d unboxes through g() and boxes the result as a Byte; h always returns a new, empty ArrayList.
 */
class JwkHelpers : l_2<Any>, f_2<Any?, Any?> {
    companion object {
        /**
         * Keep each array's order: a TypedArray obtained with one of these arrays indexes its
         * values by position here.
         */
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
        val sharedPool = r2.b_2<ArrayList<Any>>(3)
        val instance: JwkHelpers = JwkHelpers()

        fun buffered(sink: x_2): g = s_2(sink)

        /**
         * Searches only the subtrees of the direct children, in child order, not the view itself.
         * A view that is not a ViewGroup gives null.
         */
        fun findChildViewById(view: View?, i: Int): View? {
            if (view !is ViewGroup) return null
            return (0 until view.childCount).asSequence().mapNotNull { index -> view.getChildAt(index).findViewById<View>(i) }.firstOrNull()
        }

        /**
         * True only when the error has a cause and its message contains the text, so a bare
         * message without a cause does not match.
         */
        fun isSocketNameFailure(assertionError: AssertionError): Boolean {
            val cause = assertionError.cause
            val message = assertionError.message
            return cause != null && message != null && message.contains("getsockname failed")
        }

        fun parseAlgorithm(map: Map<*, *>): c8.a_2? {
            val algorithm = Converters.getNullableField(map, "alg", String::class.java) ?: return null
            return c8.a_2(algorithm)
        }

        /**
         * A missing "key_ops" gives null, not an empty set. Null entries are skipped, duplicates
         * collapse, and the first-seen order is kept.
         */
        fun parseKeyOperations(map: Map<*, *>): Set<d8.e_2>? {
            var linkedHashSet: MutableSet<d8.e_2>? = null
            val keyOperationsList: List<String?>? = Converters.getOptionalStringList(map, "key_ops")
            if (keyOperationsList != null) {
                linkedHashSet = mutableSetOf()
                for (it in keyOperationsList) {
                    if (it != null) {
                        var keyOp: d8.e_2? = null
                        for (keyOperation in d8.e_2.values()) {
                            // The match is exact and case-sensitive; any unmatched value fails the
                            // whole parse.
                            if (it == keyOperation.h) {
                                keyOp = keyOperation
                                break
                            }
                        }
                        if (keyOp == null) throw ParseException("Invalid JWK operation: $it", 0)
                        linkedHashSet.add(keyOp)
                    }
                }
            }
            return linkedHashSet
        }

        /**
         * IllegalArgumentException is rethrown as ParseException, so callers handle a single
         * failure type. A missing "kty" is still passed to d8.f_2.a.
         */
        fun parseKeyType(map: Map<*, *>): d8.f_2 {
            return try {
                val boxedType = Converters.getNullableField(map, "kty", String::class.java)
                d8.f_2.a(boxedType)
            } catch (e: IllegalArgumentException) {
                throw ParseException(e.message, 0)
            }
        }

        fun parseKeyUse(map: Map<*, *>): d8.g? {
            val it = Converters.getNullableField(map, "use", String::class.java) ?: return null
            // The two known values return shared instances. Any other non-blank value gets a new
            // d8.g.
            return when (it) {
                d8.g.i.h -> d8.g.i
                d8.g.j.h -> d8.g.j
                else -> {
                    // Trims space and all chars below it, so a value made only of spaces or
                    // control chars counts as blank.
                    if (it.trim { ch -> ch <= ' ' }.isEmpty()) throw ParseException("JWK use value must not be empty or blank", 0)
                    d8.g(it)
                }
            }
        }

        fun parseCertificateChain(map: Map<*, *>): List<*>? {
            val optionalList = q5.t_2.w(Converters.getOptionalList(map, "x5c"))
            // An empty "x5c" list is reported as null, the same as a missing one.
            return if (optionalList?.isEmpty() == true) null else optionalList
        }

        // Capacity that keeps the given size under a 0.75 load factor
        fun growCapacity(oldCapacity: Int): Int {
            // Negative sizes come back unchanged. For example, 2 gives 3 and 12 gives 12 / 0.75 +
            // 1 = 17. From 2^30 up the division would pass Int range, so the result is capped at
            // Int.MAX_VALUE.
            return if (oldCapacity < 0) oldCapacity else when {
                oldCapacity < 3 -> oldCapacity + 1
                oldCapacity < 1 shl 30 -> (oldCapacity / 0.75f + 1.0f).toInt()
                else -> Int.MAX_VALUE
            }
        }

        fun parseKeyId(map: Map<*, *>): String? = Converters.getNullableField(map, "kid", String::class.java)

        fun singleEntryMap(map: Map<*, *>): Map<*, *> {
            // Throws NoSuchElementException on an empty map. Only the first entry in iteration
            // order is kept.
            val firstEntry = map.entries.iterator().next()
            return Collections.singletonMap(firstEntry.key, firstEntry.value)
        }

        fun showToast(fragment: Fragment, msgId: Int) {
            // Does nothing when the fragment has no context. getText keeps any styling in the
            // string resource.
            fragment.context?.let {
                Toast.makeText(it, it.getText(msgId), Toast.LENGTH_SHORT)
            }?.show()
        }

        fun openSink(socket: Socket): x_2 {
            // The same timeout object goes to both the wrapper and the stream adapter.
            val timeout = y_2(socket)
            return c_2(timeout, r(socket.getOutputStream(), timeout))
        }

        fun openSource(socket: Socket): z_2 {
            val timeout = y_2(socket)
            return d_2(timeout, o_2(socket.getInputStream(), timeout))
        }

        fun runSuspend(block: suspend Any?.() -> Any?, receiver: Any?, completion: Continuation<Any?>) {
            try {
                val intercepted = block.createCoroutineUnintercepted(receiver, completion)
                    .intercepted()

                Converters.startCoroutineSafely(intercepted, Unit, null)
            } catch (th: Throwable) {
                // The completion is failed first and the throwable is then rethrown, so both the
                // caller and the completion see it.
                completion.resumeWith(Result.failure(th))
                throw th
            }
        }

        fun withDefaultValue(map: Map<Any?, Any?>, defaultValue: (Any?) -> Any?): Map<Any?, Any?> {
            // Unwraps an existing t9.t_2 first, so the new default replaces the old one instead of
            // stacking on top of it.
            return if (map is t9.t_2<*, *>) {
                @Suppress("UNCHECKED_CAST")
                withDefaultValue(map.a() as Map<Any?, Any?>, defaultValue)
            } else {
                t9.u_2(map, defaultValue)
            }
        }

        /**
         * Non-primitive classes come back unchanged; void maps to Void.
         */
        fun toBoxedType(cls: Class<*>): Class<*> {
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
            // Throwable.addSuppressed throws IllegalArgumentException when a throwable is added to
            // itself.
            if (throwable !== exception) throwable.addSuppressed(exception)
        }

        fun wrapAsSource(source: z_2): h_2 = t_2(source)
    }

    override fun d(body: Any?): Any? = java.lang.Byte.valueOf((body as e0_2).g())

    override fun h(): Any = ArrayList<Any>()
}
