package rx.view

import android.view.View
import q5.t_2
import s8.k_2
import s8.o_2

class ViewClickObservable constructor(val view: View) : k_2<s9.k_2>() {
  override fun E(observer: o_2<in s9.k_2>) {
    // If this check fails, no listener is installed on the view.
    if (!t_2.j(observer)) return
    val listener = ViewClickListener(view, observer)
    observer.c(listener)
    view.setOnClickListener(listener)
  }

  class ViewClickListener(val view: View, val observer: o_2<in s9.k_2>) : t8.a_2(), View.OnClickListener {
    override fun onClick(v: View) {
      if (h()) return
      observer.e(s9.k_2.a)
    }

    /**
     * Clears whatever click listener the view holds, not only this one.
     */
    override fun a() {
      view.setOnClickListener(null)
    }
  }
}
