package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

// Observes the lifecycle if it is at least INITIALIZED, otherwise cancels the scope
internal class k_2(private val owner: LifecycleCoroutineScopeImpl) {
    suspend fun invoke(value: CoroutineScope) {
        // Only DESTROYED ranks below INITIALIZED, so the else branch cancels for a destroyed
        // lifecycle.
        if (owner.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
            owner.lifecycle.addObserver(owner)
        } else {
            value.coroutineContext.cancel()
        }
    }
}
