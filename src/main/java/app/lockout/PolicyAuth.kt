package app.lockout

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import ru.meldator.vipnetandroidclient.main.Utils

class PolicyAuth(context: Context) {
    private val prefs
            = LockoutTimer(context, "PoliciesAuthPrefs")
    val lockedState = BehaviorRelay.create<Boolean>()
    private var locked = true

    init {
        lockedState.accept(false)
    }

    /**
     * Returns true only when the hash of password matches the stored secret. A mismatch counts as a
     * failed attempt, and a null hash changes nothing.
     */
    fun verifyRecoveryPassword(password: String): Boolean {
        var hash = Utils.getHash64(
            password.toByteArray(Charsets.UTF_8),
            // No stored algorithm (saveSecret never ran) hashes as an unknown one: null, no change.
            prefs.store.preferences.getString("secretAlgPref", "")
        )
        if (hash == null) {
            return false
        } else {
            // Unlock first, so the returned !locked reflects the new state.
            if (hash == prefs.store.secret) {
                setLocked(false)
                prefs.clearExpiredLockout()
            } else {
                prefs.registerFailedAttempt()
                return false
            }
        }
        return !locked
    }

    /** Counts the outcome of an admin password check: a success ends an expired lockout, a failure counts. */
    inner class AuthState {
        fun onSuccess() {
            prefs.clearExpiredLockout()
        }

        fun onFailure() {
            prefs.registerFailedAttempt()
        }
    }

    @JvmField val authState = AuthState()

    /** Takes the admin password check's outcome: a wrong password (true) keeps policy editing locked. */
    fun setPasswordInvalid(invalid: Boolean) = setLocked(invalid)

    fun hasSecret(): Boolean {
        return prefs.store.secret != null
    }

    fun setLocked(locked: Boolean) {
        // lockedState always receives the inverse of locked.
        this.locked = locked
        lockedState.accept(!locked)
    }

    fun saveSecret(secret: String, algOid: String) {
        var editor = prefs.store.preferences.edit()
        editor.putString("secretPref", secret)
        editor.commit()

        editor = prefs.store.preferences.edit()
        editor.putString("secretAlgPref", algOid)
        editor.commit()
    }
}
