/*
 * RxJava transformers, applied with compose, that run upstream work on the io scheduler and
 * deliver results on the Android main thread.
 */
package com.lordefen.commonsdk

import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {

    fun <T> toMainThread(): ObservableTransformer<T, T> {
        // subscribeOn sets where the source runs; observeOn moves downstream callbacks to the main
        // thread.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    }

    fun <T> toMain(): FlowableTransformer<T, T> {
        return FlowableTransformer { flow -> flow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }

    fun <T> toSingleMain(): SingleTransformer<T, T> {
        return SingleTransformer { flow -> flow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }


    fun <T> updateToken(): ObservableTransformer<*, *>? {
        return null
    }

}
