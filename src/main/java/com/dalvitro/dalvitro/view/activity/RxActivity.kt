/*
 * Runs the request on an io thread and delivers its results to the observer on the main thread,
 * through the activity's main executor.
 */
package com.dalvitro.dalvitro.view.activity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

abstract class RxActivity<T> : BaseActivity() {
    fun <V> execute(observer: Observer<V>, observable: Observable<V>) {
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.from(mainExecutor)).subscribe(observer)
    }
}
