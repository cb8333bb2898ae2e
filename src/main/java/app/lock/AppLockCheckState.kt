/*
 * Holds six flags describing the outcome of an app-lock check, with value equality so two results
 * can be compared or used as keys; the flags are set once in the constructor and never change.
 */
package app.lock

class AppLockCheckState(
    @JvmField val isDataValid:Boolean,
    @JvmField val isAuthValid:Boolean,
    @JvmField val isAuthAllowed:Boolean,
    @JvmField val isBioAuthHidden:Boolean,
    @JvmField val isBioAuthAvailable:Boolean,
    @JvmField val isBioAuthInvalidated:Boolean
)
{

    override fun toString(): String {
        return "AppLockCheckState(isDataValid=$isDataValid, isAuthValid=$isAuthValid, isAuthAllowed=$isAuthAllowed, isBioAuthHidden=$isBioAuthHidden, isBioAuthAvailable=$isBioAuthAvailable, isBioAuthInvalidated=$isBioAuthInvalidated)"
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppLockCheckState) return false

        if (isDataValid != other.isDataValid) return false
        if (isAuthValid != other.isAuthValid) return false
        if (isAuthAllowed != other.isAuthAllowed) return false
        if (isBioAuthHidden != other.isBioAuthHidden) return false
        if (isBioAuthAvailable != other.isBioAuthAvailable) return false
        if (isBioAuthInvalidated != other.isBioAuthInvalidated) return false

        return true
    }

    /**
     * Folds the flags in constructor order as 0 or 1 weighted by powers of 31, so the same flags
     * in different positions hash differently; e.g. only isDataValid true gives 31^5 = 28629151.
     */
    override fun hashCode(): Int {
        var result = if (isDataValid) 1 else 0
        result = 31 * result + if (isAuthValid) 1 else 0
        result = 31 * result + if (isAuthAllowed) 1 else 0
        result = 31 * result + if (isBioAuthHidden) 1 else 0
        result = 31 * result + if (isBioAuthAvailable) 1 else 0
        result = 31 * result + if (isBioAuthInvalidated) 1 else 0
        return result
    }
}
