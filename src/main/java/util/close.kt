package util

import io.reactivex.rxjava3.disposables.Disposable

/** Null-safe dispose of a subscription. */
fun Disposable?.close() {
    this?.dispose()
}
