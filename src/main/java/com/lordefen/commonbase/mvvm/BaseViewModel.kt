/*
 * Base for view models that run IO coroutines and RxJava subscriptions and send tip messages to
 * the screen. Coroutines launched in netScope and disposables registered through addSubscribe both
 * end in onCleared, so work started here stops once the owner is cleared. Subscribers of
 * tipsHandler receive each string passed to showToast.
 */
package com.lordefen.commonbase.mvvm

import android.os.Bundle

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class BaseViewModel(val extras: Bundle? = null) : ViewModel() {
    //job负责协程总的管理 在viewmodel clear的时候取消
    private val viewModelJob = SupervisorJob()
    /**
     * With a SupervisorJob parent, one failing child coroutine does not cancel its siblings.
     */
    protected var netScope = CoroutineScope(Dispatchers.IO + viewModelJob)
    protected val compositeDisposable = CompositeDisposable()
    private val defaultErrorHandler: PublishSubject<String> = PublishSubject.create()
    val tipsHandler: PublishSubject<String> = PublishSubject.create()

    protected fun addSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun onDataError(errorType: Int, error: String) {

    }
    protected fun showToast(message: String) {
        tipsHandler.onNext(message)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        viewModelJob.cancel()
    }

}
