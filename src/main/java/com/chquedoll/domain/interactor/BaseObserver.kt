/*
 * Base RxJava observer that passes each item to onHandleSuccess and splits failures: an
 * ApiException goes to handleServerError, any other error to onNetWorkError.
 */
package com.chquedoll.domain.interactor

import com.chquedoll.domain.exception.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T> : Observer<T> {
    abstract fun onHandleSuccess(`object`: T)

    /**
     * Both error hooks do nothing by default, so subclasses override only the failures they
     * report.
     */
    open fun onNetWorkError(ex: Throwable?) {}

    open fun handleServerError(e: ApiException?) {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T & Any) = onHandleSuccess(t)

    override fun onError(e: Throwable) = if (e is ApiException) handleServerError(e) else onNetWorkError(e)

    override fun onComplete() {}
}
