/*
 * Runs MBCRequestCall objects as RxJava streams that first emit any cached response, then run the
 * network call synchronously inside the stream and store the new body in the cache. The builders
 * from post and postJSON receive this instance. MBCRequestCall builds its OkHttp Call from
 * accessClient or authClient, then calls one of the execute methods here. Cache reads and writes
 * go through searchLocalResult and saveLocalResult. The two methods that subscribe immediately
 * send their errors to defaultErrorHandler.
 */
package com.lordefen.commonsdk.net.mbc

import android.widget.Toast
import com.lordefen.basemodule.net.exception.MBCException
import com.lordefen.commonsdk.CommonApplication
import com.lordefen.commonsdk.CommonLog
import com.lordefen.commonsdk.RxUtil
import com.lordefen.commonsdk.net.bean.BaseResult
import com.lordefen.commonsdk.net.cache.CacheRequest
import com.lordefen.commonsdk.net.cache.LocalRequestIMPL
import com.lordefen.commonsdk.net.cache.UserRequestIMPL
import com.lordefen.commonsdk.net.util.NetworkTool
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.commonsdk.parseJSON
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.net.SocketException
import java.net.UnknownHostException
import okhttp3.Response

class MBCRequest {

    companion object {
        const val NONE = -1
        const val SP = 0
        const val SSR = 1
        const val SR = 2
        const val R = 3
        const val SSN = 4     //0100
        const val N = 5       //0101
    }

    private var priority: Int = 0
    private val requests = HashMap<Any, Any>()
    /**
     * Logs the failure message, then shows the same long toast whatever type of throwable arrives.
     */
    val defaultErrorHandler = Consumer<Throwable> { t ->
        run {
            CommonLog.e("请求失败", t.message)
            when (t) {
                is SocketException, is UnknownHostException -> {
                }
                is MBCException -> {
                }
            }
            Toast.makeText(CommonApplication.context, "网络在开小差，请稍候重试！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * for access request
     */
    val accessClient = OkHttpUtils.accessRequestClient

    /**
     * for auth request
     */
    var authClient = OkHttpUtils.authRequestClient

    fun post(): MBCFormBuilder {
        return MBCFormBuilder(this)
    }

    fun postJSON(): MBCJSONBuilder {
        return MBCJSONBuilder(this)
    }

    //TODO 优化
    fun execute(requestCall: MBCRequestCall): Observable<String> {
        // Nothing runs until the observable is subscribed. A subscriber can receive two values:
        // the cached body first, then the network body. Exceptions thrown inside, from the call or
        // the cache write, reach the subscriber as onError through Observable.create.
        return Observable.create(ObservableOnSubscribe<String> { e ->
            CommonLog.i("开始一个请求", "")
            CommonLog.i("是否缓存", requestCall.client.cacheAble.toString())
            var result: String? = null
            if (requestCall.client.cacheAble) {
                CommonLog.i("从缓存中读取", "")
                result = searchLocalResult(requestCall)
                if (result != null) {
                    e.onNext(result)
                }
            }
            CommonLog.i("开始请求", "")
            // Blocks the subscribing thread. If call was never built, this expression evaluates to
            // null.
            result = requestCall.call?.execute()?.body()?.string()
            CommonLog.i("请求结果", result)
            // A null body is compared as empty text, so it passes. It is then saved with a null
            // response and emitted as an empty string. Only a body equal to this exact literal is
            // neither saved nor emitted.
            if ("code : 2" != result ?: "") {
                CommonLog.i("请求完成更新数据库", "")
                requestCall.response = result
                saveLocalResult(requestCall)
                e.onNext(result ?: "")
            }
        }).compose(RxUtil.toMainThread())
    }

    /**
     * Follows the same flow as the observable execute. Each string, cached or fresh, is then
     * parsed into T, which is available at runtime because the function is inline with reified T.
     * The chain is subscribed at once. A cached empty string is still emitted and parsed here.
     */
    inline fun <reified T : BaseResult> execute(requestCall: MBCRequestCall, onNext: Consumer<in BaseResult>) {
        Observable.create(ObservableOnSubscribe<String> { e ->
            CommonLog.i("开始一个请求", "")
            CommonLog.i("是否缓存", requestCall.client.cacheAble.toString())
            var result: String? = null
            if (requestCall.client.cacheAble) {
                CommonLog.i("从缓存中读取", "")
                result = searchLocalResult(requestCall)
                if (result != null) {
                    e.onNext(result)
                }
            }
            CommonLog.i("开始请求", "")
            result = requestCall.call?.execute()?.body()?.string()
            CommonLog.i("请求结果", result)
            if ("code : 2" != result ?: "") {
                CommonLog.i("请求完成更新数据库", "")
                requestCall.response = result
                saveLocalResult(requestCall)
                e.onNext(result ?: "")
            }
        })
                .map { parseJSON(it, T::class.java) }
                .compose(RxUtil.toMainThread())
                .subscribe(onNext, defaultErrorHandler)
    }

    fun executeWithString(requestCall: MBCRequestCall, onNext: Consumer<String>) {
        Observable.create(ObservableOnSubscribe<String> { e ->
            CommonLog.i("开始一个请求", "")
            CommonLog.i("是否缓存", requestCall.client.cacheAble.toString())
            var result: String? = null
            if (requestCall.client.cacheAble) {
                result = searchLocalResult(requestCall)
                CommonLog.i("从缓存中读取", result.toString())
                // Unlike the other variants, an empty cached value is skipped, so only a non-empty
                // cache hit causes an early emission.
                if (result != null && result.isNotEmpty()) {
                    e.onNext(result)
                }
            }
            CommonLog.i("没有缓存 开始执行请求", "")
            result = requestCall.call?.execute()?.body()?.string()
            CommonLog.i("请求结果", result)
            if ("code : 2" != result ?: "") {
                CommonLog.i("请求完成更新数据库", "")
                requestCall.response = result
                saveLocalResult(requestCall)
                e.onNext(result ?: "")
            }
        })
                .compose(RxUtil.toMainThread())
                .subscribe(onNext, defaultErrorHandler)
    }

    fun execute(requestCall: MBCRequestCall, onNext: Consumer<Response>, onError: Consumer<Exception>) {
        requestCall.call?.execute()
    }

    fun cancel(tag: Any) {
    }

    fun searchLocalResult(requestCall: MBCRequestCall): String? {
        // A value of 0 selects LocalRequestIMPL. Any other value selects UserRequestIMPL, built
        // with the MAC address from NetworkTool. A new cache object is created on every lookup.
        var cache: CacheRequest = if (PreferenceManager.getInt("is_logining") == 0) {
            LocalRequestIMPL()
        } else {
            UserRequestIMPL(NetworkTool.getMacAddress())
        }
        // A failed lookup is logged and returned as null, so callers treat it as a miss and still
        // go to the network.
        return try {
            val call = cache.searchRequest(requestCall)
            CommonLog.i("缓存结果", call?.response ?: "")
            call?.response
        } catch (e: Exception) {
            CommonLog.e("查询请求结果失败", e.toString())
            null
        }
    }

    fun saveLocalResult(requestCall: MBCRequestCall) {
        // Uses the same preference rule as searchLocalResult, so writes land in the cache that
        // reads consult.
        var cache: CacheRequest = if (PreferenceManager.getInt("is_logining") == 0) {
            LocalRequestIMPL()
        } else {
            UserRequestIMPL(NetworkTool.getMacAddress())
        }
        // This call is not wrapped in try, so a write failure ends the stream with onError before
        // the fresh body is emitted.
        cache.saveRequest(requestCall)
    }
}
