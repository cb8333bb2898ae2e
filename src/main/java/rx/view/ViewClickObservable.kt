/*
 * Turns clicks on a view into an Observable that emits Unit for each click. Subscribing must
 * happen on the main thread. There, the listener, which is also the subscriber's disposable,
 * replaces the view's click listener, and disposing it clears that listener.
 */
package rx.view

import android.os.Looper
import android.view.View
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class ViewClickObservable constructor(val view: View) : Observable<Unit>() {
  override fun subscribeActual(observer: Observer<in Unit>) {
    if (!checkMainThread(observer)) return
    val listener = ViewClickListener(view, observer)
    // The observer gets its disposable before any click can reach it.
    observer.onSubscribe(listener)
    view.setOnClickListener(listener)
  }

  class ViewClickListener(val view: View, val observer: Observer<in Unit>) : MainThreadDisposable(), View.OnClickListener {
    override fun onClick(v: View) {
      if (isDisposed) return
      observer.onNext(Unit)
    }

    override fun onDispose() {
      view.setOnClickListener(null)
    }
  }
}

/** rxbinding's main-thread check: off the main thread the observer gets an error instead. */
private fun checkMainThread(observer: Observer<*>): Boolean {
  if (Looper.myLooper() != Looper.getMainLooper()) {
    // onSubscribe must come before onError under the Rx observer contract.
    observer.onSubscribe(Disposable.empty())
    observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
    return false
  }
  return true
}
