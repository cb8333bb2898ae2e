package app.crypto.util

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.nvs.sync.NvsSyncManager
import app.registration.Converters
import java.io.ByteArrayInputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import ya.e0_2

class CommonUtils : h6.a_2, kb.a_2.a_3, w5.f_2, mg.a_2.a_3, vc.f_2<Any?, Any?> {
    companion object {
        const val NONE_FLAG = 0
        val INSTANCE = CommonUtils()
        val ALT_INSTANCE = CommonUtils()

        /**
         * Null or empty input gives null. Malformed bytes raise CertificateException from the
         * factory.
         */
        fun parseX509Certificate(rawCertificate: ByteArray?): X509Certificate? {
            if (rawCertificate == null || rawCertificate.isEmpty()) {
                return null
            }

            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(rawCertificate))

            if (certificate is X509Certificate) {
                return certificate
            }

            throw CertificateException("Not a X.509 certificate: ${certificate.type}")
        }

        // Runs the block and completes the coroutine with its result unless it suspended
        fun invokeSuspendSafely(coroutine: qa.n_2, receiver: Any?, block: Function2<Any?, Any?, Any?>): Any? {
            var invoked: Any?
            try {
                invoked = block.invoke(receiver, coroutine)
            } catch (th: Throwable) {
                // A thrown failure is passed to H like a result, so the coroutine records it
                // before it is rethrown below.
                invoked = la.p_2(th)
            }
            val coroutineSuspended = COROUTINE_SUSPENDED
            if (invoked === coroutineSuspended) {
                return coroutineSuspended
            }

            val state = coroutine.H(invoked)
            // NO_RESULT is reported to the caller as suspended.
            if (state === Converters.NO_RESULT) {
                return coroutineSuspended
            }

            if (state is la.p_2) {
                throw state.a
            }

            return Converters.unwrap(state)
        }

        /**
         * Only the caller that moves the counter from 0 sends the terminal event. If a value is
         * being sent at that moment, the sender sees a non-zero count after its decrement and
         * sends the terminal event itself.
         */
        fun emitCompletion(observer: s8.o_2, atomicInteger: AtomicInteger, errors: l9.c_2) {
            if (atomicInteger.getAndIncrement() == 0) {
                val error = errors.b()
                if (error != null) observer.b(error) else observer.a()
            }
        }

        fun emitErrorOnce(observer: s8.o_2, th: Throwable, atomicInteger: AtomicInteger, errors: l9.c_2) {
            // Errors that errors.a does not accept go to o9.a_2.c, never to the observer.
            if (errors.a(th)) {
                if (atomicInteger.getAndIncrement() == 0) observer.b(errors.b())
            } else {
                o9.a_2.c(th)
            }
        }

        fun emitNextValue(observer: s8.o_2, obj: Any?, atomicInteger: AtomicInteger, errors: l9.c_2) {
            // Reading first skips the CAS when busy. A value that arrives during another emission
            // or after termination is dropped.
            if (atomicInteger.get() == 0 && atomicInteger.compareAndSet(0, 1)) {
                observer.e(obj)
                if (atomicInteger.decrementAndGet() != 0) {
                    val error = errors.b()
                    if (error != null) observer.b(error) else observer.a()
                }
            }
        }

        fun checkArgument(z: Boolean, o: Any?) {
            if (!z) {
                // A null message becomes the text "null".
                throw IllegalArgumentException(o.toString())
            }
        }

        fun checkNonNegative(value: Int): Int {
            if (value < 0) throw IllegalArgumentException()
            return value
        }

        fun checkNonNegativeWithMessage(value: Int, message: String?): Int {
            if (value < 0) throw IllegalArgumentException(message)
            return value
        }

        fun requireNonNullWithMessage(obj: Any?, message: Any?): Any {
            if (obj == null) throw NullPointerException(message.toString())
            return obj
        }

        fun checkState(z: Boolean, message: String?) {
            if (!z) {
                throw IllegalStateException(message)
            }
        }

        fun createProxy(clazz: Class<*>, invocationHandler: InvocationHandler): Any {
            // The interface must be visible to CommonUtils's class loader.
            return Proxy.newProxyInstance(CommonUtils::class.java.classLoader, arrayOf<Class<*>>(clazz), invocationHandler)
        }

        fun findNavController(fragment: Fragment): NavController {
            // Checks the fragment itself, then its primary navigation fragment, then repeats with
            // fragment.C until that is null.
            fun findFragment(fragment: Fragment): NavController? {
                if (fragment is NavHostFragment) return fragment.f0 as NavController
                val primaryNavigationFragment = fragment.E().s
                return if (primaryNavigationFragment is NavHostFragment) {
                    primaryNavigationFragment.f0 as NavController
                } else {
                    fragment.C?.let { findFragment(it) }
                }
            }

            findFragment(fragment)?.let { return it }

            // If no fragment yields a controller, the fragment's view is tried, then a dialog's
            // decor view.
            fragment.view?.let { return wc.d_2.p(it) }

            (fragment as? DialogFragment)?.dialog?.window?.decorView?.let {
                return wc.d_2.p(it)
            }

            throw IllegalStateException("Fragment $fragment does not have a NavController set")
        }

        // Bit 0 of the mask selects the empty context, bit 1 the default start
        fun launchCoroutine(
            scope: la.y_2,
            context: CoroutineContext,
            block: suspend la.y_2.() -> Unit,
            mask: Int
        ): la.w0_2 {
            var baseContext = context
            if ((mask and 1) != 0) {
                baseContext = EmptyCoroutineContext
            }
            val start = if ((mask and 2) != 0) 1 else 0
            val newContext = fd.b_2.k(scope, baseContext)
            if (start == 0) {
                throw NullPointerException()
            }

            val coroutine: la.a_2<Unit> = when {
                start == 2 -> la.c1_2(newContext, block)
                else -> la.i1(newContext, true)
            }

            coroutine.T(start, coroutine, block)
            return coroutine
        }

        /**
         * Returns 0 when granted, -1 when the permission is denied, and -2 when the app op is not
         * MODE_ALLOWED.
         */
        fun checkPermissionAllowed(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context.packageName

            if (context.checkPermission(permission, pid, uid) == -1) {
                return -1
            }

            // A permission with no app op counts as granted once the permission check passes.
            val op = AppOpsManager.permissionToOp(permission) ?: return 0

            if (packageName == null) {
                // With no package name, the first package that shares the uid is used; a uid with
                // no packages is denied.
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) return -1
                packageName = packages[0]
            }

            val mode = when {
                uid != Process.myUid() || !Objects.equals(context.packageName, packageName) -> {
                    context.getSystemService(AppOpsManager::class.java)
                        .noteProxyOpNoThrow(op, packageName)
                }

                Build.VERSION.SDK_INT >= 29 -> {
                    val appOps = d0.e_2.c(context)
                    // On API 29+ the calling uid is checked first, and the first mode that is not
                    // allowed is returned.
                    val callerMode = d0.e_2.a(appOps, op, Binder.getCallingUid(), packageName)
                    if (callerMode != AppOpsManager.MODE_ALLOWED) {
                        callerMode
                    } else {
                        d0.e_2.a(
                            appOps, op,
                            uid, d0.e_2.b(context)
                        )
                    }
                }

                else -> {
                    context.getSystemService(AppOpsManager::class.java)
                        .noteProxyOpNoThrow(op, packageName)
                }
            }

            // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all map to -2.
            return if (mode == AppOpsManager.MODE_ALLOWED) 0 else -2
        }

        fun appendIfChanged(sb: StringBuilder, field: String, a1: Any?, a2: Any?) {
            if (a1 === a2) {
                // Identical. No need to log changes.
                return
            }

            // Both-null is caught by the identity check above, so null to non-null is always
            // logged. Entries look like "field[old -> new] ".
            if (a1 == null || a1 != a2) {
                sb.append("$field[$a1 -> $a2] ")
            }
        }

        fun joinWithColon(value: String, value2: String?): String {
            // A null value2 is written as "null", which toString also counts. For example, "a" and
            // "bc" give capacity 4 and "a:bc".
            return java.lang.StringBuilder(value.length + 1 + value2.toString().length)
                .append(value)
                .append(':')
                .append(value2)
                .toString()
        }

        fun joinWithTwoColons(v1: String, v2: String?, v3: String?): String {
            // Plus 2 for the two colons.
            val builder = java.lang.StringBuilder(v1.length + 2 + v2.toString().length + v3.toString().length)
            builder.append(v1)
            builder.append(':')
            builder.append(v2)
            builder.append(':')
            builder.append(v3)
            return builder.toString()
        }

        fun appendField(sb: StringBuilder, field: String, a1: Any?) {
            sb.append("$field[$a1] ")
        }
    }

    override fun d(o: Any?): Any? = java.lang.Double.valueOf((o as e0_2).g())

    override fun a(
        message: String,
    ) {
        // Only the first 10 * 1024 chars are checked and logged.
        val limitedMessage = message
            .take(10 * 1024)

        // Control characters other than line breaks and tabs mark binary content
        val isBinary = limitedMessage.any { it < ' ' && it != '\r' && it != '\n' && it != '\t' }

        if (isBinary) {
            NvsSyncManager.logger.trace(
                "NVS SYNC: <BLOB>",
            )
        } else {
            NvsSyncManager.logger.trace(
                "NVS SYNC: {}",
                limitedMessage,
            )
        }
    }

    override fun b(exception: Throwable?) {
        c(
            "Could not watch destroyed services\n" + Log.getStackTraceString(exception),
        )
    }

    override fun c(message: String) {
        // Long messages are logged line by line
        if (message.length < 4000) {
            // Logcat truncates long entries. A single line longer than the limit is still logged
            // whole.
            Log.d("LeakCanary", message)
        } else {
            message.lines().forEach { Log.d("LeakCanary", it) }
        }
    }

    /**
     * A null binder gives null. An interface that is local to this process is returned as is;
     * otherwise the binder is wrapped in w5.z_2.
     */
    override fun i(binder: IBinder?): Any? = when (binder) {
        null -> null
        else -> when (val iInterface = binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService")) {
            is w5.b0_2 -> iInterface
            else -> w5.z_2(binder)
        }
    }
}
