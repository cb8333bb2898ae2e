package app.nsd

import android.content.Context
import org.slf4j.LoggerFactory
import s8.d_2
import app.binaries.ResourceUtils

class RxNsdHelper(mContext: Context) : NsdHelperBase() {
    private val client: m2.c_2 = m2.c_2(mContext)
    private var discoveryDisposable: j9.d_2? = null
    private var registrationDisposable: j9.d_2? = null
    private var serviceName: String? = null

    override fun restartDiscovery() {
        // The previous subscription is closed and cleared before subscribing again.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        registrationDisposable = client
            .a(m2.e_2(client, "_iplir._udp.", "local."))
            .b(j1.w_2(client, 1), d_2.h, d_2.h)
            .b(j1.v_2(client, 1), d_2.h, d_2.h)
            .i(p9.a_2.c)
            .e(p9.a_2.c)
            .f(j1.w_2(this, 11), j1.b_2.w) as j9.d_2
    }

    override fun register(name: String, port: Int, id: String) {
        serviceName = name
        // Registering closes both held subscriptions, so it also stops any running discovery.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null

        // This is whole seconds since the epoch, matching the Time attribute written by
        // AndroidNsdHelper.
        val time = (System.currentTimeMillis() / 1000).toString()
        val operation = m2.a_2(
            m2.a_2.b_2(0, 0, name, "_iplir._udp.", null).also {
                it.i = port
                // These are the same V, ID and Time keys that AndroidNsdHelper writes.
                it.g = t9.s_2.w(s9.e_2("V", "1"), s9.e_2("ID", id), s9.e_2("Time", time))
            }
        )
        discoveryDisposable = client.a(
            m2.d_2(client, operation, 0)
        ).i(p9.a_2.c)
            .e(p9.a_2.c)
            .f(
                b3.k_2.x,
                j1.d_2.s
            ) as j9.d_2
    }

    override fun unregister() {
        // Unregistering ends discovery as well as the registration.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(RxNsdHelper::class.java)
    }
}
