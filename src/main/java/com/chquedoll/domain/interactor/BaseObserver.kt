package com.chquedoll.domain.interactor

import com.chquedoll.domain.exception.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

abstract class BaseObserver<T> : Observer<T> {
    abstract fun onHandleSuccess(`object`: T)

    open fun onNetWorkError(ex: Throwable?) {}

    open fun handleServerError(e: ApiException?) {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T & Any) = onHandleSuccess(t)

    override fun onError(e: Throwable) =
        if (e is HttpException) handleServerError(ApiException(e.code(), e.response()?.errorBody()?.string())) else onNetWorkError(e)

    override fun onComplete() {}
}
