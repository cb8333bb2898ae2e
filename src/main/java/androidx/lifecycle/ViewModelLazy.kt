/*
 * Gets a view model on first read by building a ViewModelProvider from freshly produced store and
 * factory, then caches that instance so later reads skip both producers.
 */
package androidx.lifecycle

import kotlin.reflect.KClass

class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {
    private var cached: VM? = null

    override val value: VM
        get() {
            val viewModel = cached
            return if (viewModel == null) {
                // The producers run only on a cache miss, factory before store.
                val factory = factoryProducer()
                val store = storeProducer()
                val newViewModel = ViewModelProvider(store, factory).get(viewModelClass.java)
                cached = newViewModel
                newViewModel
            } else {
                viewModel
            }
        }

    override fun isInitialized(): Boolean = cached != null
}
