package policies

import policies2.AppCore
import java.util.concurrent.Callable

/** Reads the current policy config (its id and scope) and whether the policies are activated. */
class NodeInfo2(private val fragment: PoliciesFragment) : Callable<PoliciesFragment.PoliciesInfo> {
    override fun call(): PoliciesFragment.PoliciesInfo {
        val manager = AppCore.holder.get().logSink
        val info = manager.getConfigurationInfo()
        return PoliciesFragment.PoliciesInfo(mutableListOf(info.configId, info.scope), manager.getStatus().activated)
    }
}
