package app.ui.interrupt

import app.roc2.ServerSetupView
import io.reactivex.Observable
import mvp.Presenter
import mvp.ViewContract

/**
 * Intent binder that leaves a roll-out-center page: CANCEL is the server page's toolbar
 * navigation (the view must be a ServerSetupView).
 */
class InterruptIntents(@JvmField val kind: Int) : Presenter.IntentBinder<ViewContract<*>, Any> {

    companion object {
        @JvmField
        val CANCEL = InterruptIntents(0)
    }

    override fun bind(view: ViewContract<*>): Observable<Any> {
        return (view as ServerSetupView).toolbarNavigation()
    }
}
