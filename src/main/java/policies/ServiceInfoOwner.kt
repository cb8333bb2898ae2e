package policies

/** A status that carries the policy manager's service info: whether it is active, the lock and pending policies. */
interface ServiceInfoOwner {
    val serviceInfo: ServiceInfo

    interface ServiceInfo {
        val policyInfo: PolicyInfo
        val isPolicyManagerActive: Boolean
    }

    interface PolicyInfo {
        val lockActive: Boolean
        val hasPendingPolicies: Boolean
    }
}
