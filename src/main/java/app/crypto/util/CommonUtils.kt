/*
 * Gathers unrelated static helpers in one companion: X.509 parsing, RxJava terminal-event
 * ordering, argument checks, navigation lookup, coroutine launching, permission plus app-op checks
 * and change-log string building. The three emit methods share one AtomicInteger and one
 * AtomicThrowable per observer, so onNext and the terminal event never reach that observer at the
 * same time. An instance also acts as an OkHttp logging sink that forwards to NvsSyncManager's
 * logger, and as a Retrofit converter that parses a body as a Double. b and c write to Logcat
 * under one fixed tag.
 */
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
import androidx.navigation.Navigation
import io.reactivex.Observer
import io.reactivex.internal.util.AtomicThrowable
import io.reactivex.plugins.RxJavaPlugins
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter

class CommonUtils : HttpLoggingInterceptor.Logger, Converter<ResponseBody, Any?> {
    companion object {
        const val NONE_FLAG = 0
        val INSTANCE = CommonUtils()
        val ALT_INSTANCE = CommonUtils()

        /**
         * A null or empty array gives null rather than failing. Bytes that are not a certificate
         * make generateCertificate throw, and a certificate of another type is rejected with a
         * CertificateException naming that type.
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
        fun invokeSuspendSafely(coroutine: Continuation<Any?>, receiver: Any?, block: Function2<Any?, Any?, Any?>): Any? {
            // A thrown failure propagates to the caller as it is.
            val invoked: Any? = block.invoke(receiver, coroutine)
            val coroutineSuspended = COROUTINE_SUSPENDED
            // Whether or not the block suspended, its value goes back unchanged; a caller tells
            // the two cases apart by comparing the result with COROUTINE_SUSPENDED.
            if (invoked === coroutineSuspended) {
                return coroutineSuspended
            }

            return invoked
        }

        fun emitCompletion(observer: Observer<Any?>, atomicInteger: AtomicInteger, errors: AtomicThrowable) {
            // Only the caller that moves the counter up from 0 emits the terminal event. If
            // emitNextValue holds the counter, this increment makes its later decrement non-zero,
            // and that thread emits completion or the stored error instead.
            if (atomicInteger.getAndIncrement() == 0) {
                val error = errors.terminate()
                if (error != null) observer.onError(error) else observer.onComplete()
            }
        }

        fun emitErrorOnce(observer: Observer<Any?>, th: Throwable, atomicInteger: AtomicInteger, errors: AtomicThrowable) {
            // Errors that addThrowable does not accept go to RxJavaPlugins.onError, never to the
            // observer.
            if (errors.addThrowable(th)) {
                // The first error seen while the counter is 0 is emitted at once; one arriving
                // during onNext stays in errors for the thread that finishes the counter.
                if (atomicInteger.getAndIncrement() == 0) observer.onError(errors.terminate())
            } else {
                RxJavaPlugins.onError(th)
            }
        }

        fun emitNextValue(observer: Observer<Any?>, obj: Any?, atomicInteger: AtomicInteger, errors: AtomicThrowable) {
            // The plain get() turns most calls away after termination before the CAS runs.
            // Example: counter 0, CAS sets 1, onNext runs; a concurrent emitCompletion raises it
            // to 2, so decrementAndGet gives 1 and this thread emits onComplete. Values arriving
            // while the counter is non-zero are dropped.
            if (atomicInteger.get() == 0 && atomicInteger.compareAndSet(0, 1)) {
                observer.onNext(obj as Any)
                if (atomicInteger.decrementAndGet() != 0) {
                    val error = errors.terminate()
                    if (error != null) observer.onError(error) else observer.onComplete()
                }
            }
        }

        /**
         * The message is built only on failure; a null o gives the message "null".
         */
        fun checkArgument(z: Boolean, o: Any?) {
            if (!z) {
                throw IllegalArgumentException(o.toString())
            }
        }

        /**
         * Zero passes, and the value is returned so the check can wrap an expression.
         */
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

        /**
         * Every call on the returned object, including equals, hashCode and toString, goes to
         * invocationHandler; clazz must be an interface visible to the class loader of
         * CommonUtils.
         */
        fun createProxy(clazz: Class<*>, invocationHandler: InvocationHandler): Any {
            return Proxy.newProxyInstance(CommonUtils::class.java.classLoader, arrayOf<Class<*>>(clazz), invocationHandler)
        }

        @JvmStatic
        fun findNavController(fragment: Fragment): NavController {
            // Checks the fragment itself, then its primary navigation fragment, then repeats with
            // the parent fragment until that is null.
            fun findFragment(fragment: Fragment): NavController? {
                if (fragment is NavHostFragment) return fragment.navController
                val primaryNavigationFragment = fragment.parentFragmentManager.primaryNavigationFragment
                return if (primaryNavigationFragment is NavHostFragment) {
                    primaryNavigationFragment.navController
                } else {
                    fragment.parentFragment?.let { findFragment(it) }
                }
            }

            // The fragment tree is tried first, then the fragment's own view, then the window of a
            // DialogFragment's dialog.
            findFragment(fragment)?.let { return it }

            fragment.view?.let { return Navigation.findNavController(it) }

            (fragment as? DialogFragment)?.dialog?.window?.decorView?.let {
                return Navigation.findNavController(it)
            }

            throw IllegalStateException("Fragment $fragment does not have a NavController set")
        }

        // Bit 0 of the mask selects the empty context, bit 1 the default start
        @JvmStatic
        fun launchCoroutine(
            scope: CoroutineScope,
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> Unit,
            mask: Int
        ): Job {
            var baseContext = context
            if ((mask and 1) != 0) {
                baseContext = EmptyCoroutineContext
            }
            // Example: mask 3 gives EmptyCoroutineContext and start 1, so the coroutine runs at
            // once; mask 0 keeps the given context and gives 2, so the Job stays lazy until it is
            // started or joined.
            val start = if ((mask and 2) != 0) 1 else 2

            // 1 is CoroutineStart.DEFAULT and 2 is LAZY; launch joins the scope's context and
            // starts the standalone (or lazy) coroutine.
            return scope.launch(baseContext, if (start == 2) CoroutineStart.LAZY else CoroutineStart.DEFAULT, block)
        }

        fun checkPermissionAllowed(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context.packageName

            // -1 is PERMISSION_DENIED, so a missing runtime permission ends the check before any
            // app op is looked at. A permission with no app op counts as granted (0).
            if (context.checkPermission(permission, pid, uid) == -1) {
                return -1
            }

            val op = AppOpsManager.permissionToOp(permission) ?: return 0

            // When the context has no package name, the first package sharing this uid is used; a
            // uid with no packages is reported as denied.
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) return -1
                packageName = packages[0]
            }

            val mode = when {
                // uid always equals myUid here, so this branch is taken only when packageName came
                // from the uid lookup above; noteProxyOpNoThrow then records the op for that
                // package.
                uid != Process.myUid() || !Objects.equals(context.packageName, packageName) -> {
                    context.getSystemService(AppOpsManager::class.java)!!
                        .noteProxyOpNoThrow(op, packageName)
                }

                // From API 29 the calling uid's mode is checked first and any mode other than
                // allowed is returned; only when it is allowed is this process's own uid checked
                // with its opPackageName. checkOpNoThrow only reads the mode.
                Build.VERSION.SDK_INT >= 29 -> {
                    val appOps = context.getSystemService(AppOpsManager::class.java)!!
                    val callerMode = appOps.checkOpNoThrow(op, Binder.getCallingUid(), packageName)
                    if (callerMode != AppOpsManager.MODE_ALLOWED) {
                        callerMode
                    } else {
                        appOps.checkOpNoThrow(
                            op,
                            uid, context.opPackageName
                        )
                    }
                }

                else -> {
                    context.getSystemService(AppOpsManager::class.java)!!
                        .noteProxyOpNoThrow(op, packageName)
                }
            }

            // 0 means granted and -2 means denied by the app op; MODE_IGNORED, MODE_ERRORED and
            // MODE_DEFAULT all give -2.
            return if (mode == AppOpsManager.MODE_ALLOWED) 0 else -2
        }

        fun appendIfChanged(sb: StringBuilder, field: String, a1: Any?, a2: Any?) {
            if (a1 === a2) {
                // Identical. No need to log changes.
                return
            }

            // After the identity check, a null a1 means a2 is non-null, so the pair is logged.
            // Example: field "state" with 1 and 2 appends "state[1 -> 2] ", leaving a trailing
            // space before the next field.
            if (a1 == null || a1 != a2) {
                sb.append("$field[$a1 -> $a2] ")
            }
        }

        fun joinWithColon(value: String, value2: String?): String {
            // The capacity is exact for non-null input; a null value2 is counted and appended as
            // "null". Example: "a" and "b" give "a:b".
            return java.lang.StringBuilder(value.length + 1 + value2.toString().length)
                .append(value)
                .append(':')
                .append(value2)
                .toString()
        }

        fun joinWithTwoColons(v1: String, v2: String?, v3: String?): String {
            // Sized like joinWithColon, with room for two separators; "a", "b" and "c" give
            // "a:b:c".
            val builder = java.lang.StringBuilder(v1.length + 2 + v2.toString().length + v3.toString().length)
            builder.append(v1)
            builder.append(':')
            builder.append(v2)
            builder.append(':')
            builder.append(v3)
            return builder.toString()
        }

        @JvmStatic
        fun appendField(sb: StringBuilder, field: String, a1: Any?) {
            // As in appendIfChanged, each entry ends with a space so entries can be appended one
            // after another.
            sb.append("$field[$a1] ")
        }
    }

    /**
     * string() reads the whole body; text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    override fun convert(o: ResponseBody): Any? = java.lang.Double.valueOf(o.string())

    override fun log(
        message: String,
    ) {
        // At most 10240 characters are scanned and logged, however long the message is.
        val limitedMessage = message
            .take(10 * 1024)

        // Control characters other than line breaks and tabs mark binary content
        val isBinary = limitedMessage.any { it < ' ' && it != '\r' && it != '\n' && it != '\t' }

        // Binary content is logged as a fixed placeholder, so its bytes stay out of the trace.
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

    /**
     * The stack trace makes the message multi-line, so c may split it into one Logcat entry per
     * line.
     */
    fun b(exception: Throwable?) {
        c(
            "Could not watch destroyed services\n" + Log.getStackTraceString(exception),
        )
    }

    fun c(message: String) {
        // Long messages are logged line by line
        if (message.length < 4000) {
            // Messages under 4000 characters go out as one entry; from 4000 on, each line becomes
            // its own entry under the same tag.
            Log.d("LeakCanary", message)
        } else {
            message.lines().forEach { Log.d("LeakCanary", it) }
        }
    }

    /**
     * A null binder gives null. An interface that is local to this process is returned as is;
     * otherwise the remote binder itself is returned.
     */
    fun i(binder: IBinder?): Any? = when (binder) {
        null -> null
        else -> binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService") ?: binder
    }
}
