package com.lordefen.webcomponent

import android.content.Context
import android.webkit.WebView

import com.lordefen.webrouter.WebLog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object BridgeUtil {

    /*协议*/
    const val YY_RETURN_DATA = "yy://return/" //格式为yy://return/{function}/returncontent（间隔符号为/）
    const val YY_OVERRIDE_SCHEMA = "yy://"
    /**
     * Built on YY_RETURN_DATA, so any fetch-queue URL also starts with the general return prefix;
     * getDataFromReturnUrl must test this one first.
     */
    const val YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/"
    const val EMPTY_STR = ""
    const val UNDERLINE_STR = "_"
    const val TEL = "tel:"
    //调用native和js交互
    const val WEB_LIFECYCLE_ON_LOAD = "onLoad"
    const val WEB_LIFECYCLE_ON_UNLOAD = "onUnLoad"
    const val WEB_LIFECYCLE_ON_SHOW = "onShow"
    const val WEB_LIFECYCLE_ON_HIDE = "onHide"
    const val WEB_LIFECYCLE_ON_PAGE_RESULT = "onPageResult"
    const val SPLIT_MARK = "/"

    /**
     * js 回调native格式
     */
    const val RESPONSE_FORMAT = "{\"responseData\":%s,\"responseId\":\"%s\"}"


    /**
     * 传回给JS的的data格式
     */
    const val MESSAGE_FORMAT = "{\"data\":%s}"
    /**
     * The data placeholder is unquoted, so callers pass ready JSON text; only callbackId is
     * wrapped in quotes.
     */
    const val MESSAGE_FORMAT_WITH_CALLBACK = "{\"data\":%s,\"callbackId\":\"%s\"}"
    /**
     * The result and msg values are inserted raw and must already be valid JSON, quotes included
     * for strings.
     */
    const val NATIVE_RESPONSE_FORMAT = "{\"code\":%d,\"result\":%s,\"msg\":%s}"
    /**
     * Same as above, but quotes the result so a plain string can be passed; msg is still inserted
     * raw.
     */
    const val NATIVE_STRING_RESPONSE_FORMAT = "{\"code\":%d,\"result\":\"%s\",\"msg\":%s}"

    /**
     * Native调用JS格式
     */
    const val CALLBACK_ID_FORMAT = "JAVA_CB_%s"
    /**
     * The argument is inserted as a JavaScript expression. In the injected script the handler
     * reads responseId from it directly and calls the matching stored callback.
     */
    const val JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);"
    const val NATIVE_CALL_JS_FUNCTION = "%s()"
    const val NATIVE_CALL_JS_FUNCTION_WITH_PARAM = "%s(%s)"

    //注入页面的WebViewJavascriptBridge脚本
    const val BRIDGE_CONTENT = "!function(){function a(a,b,d){c({handlerName:a,data:b},d)}function b(a,b){var c=JSON.stringify(a),b=b;window.app.handleMessageFormJS(c,b)}function c(a,b){if(b){var c=\"cb_\"+f+++\"_\"+(new Date).getTime();e[c]=b,a.callbackId=c}else a.callbackId=\"\";var d=a.handlerName,g=JSON.stringify(a.data),c=a.callbackId;\"loadData\"==d?window.app.loadData(g,c):window.app.send(d,g,c)}function d(a){try{var b=a}catch(a){console.error(\"_handleMessageFromNative\u56de\u8c03\u51fa\u9519\")}var c;if(!(c=e[b.responseId]))return void console.log(\"responseCallbacks not found\");c(b.responseData)}if(!window.WebViewJavascriptBridge){var e={},f=1,g=window.WebViewJavascriptBridge={callHandler:a,_handleMessageFromNative:d,sendResponse:b},h=document,i=h.createEvent(\"Events\");i.initEvent(\"WebViewJavascriptBridgeReady\"),i.bridge=g,h.dispatchEvent(i)}}();"

    /**
     * 提取Native调用Js的方法名
     *
     * @param jsUrl
     * @return
     */
    fun parseFunctionName(jsUrl: String): String {
        // Example: "javascript:WebViewJavascriptBridge._handleMessageFromNative({...});" first
        // loses the prefix. The greedy regex then strips everything from "(" through the last
        // ");", leaving "_handleMessageFromNative".
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replace(Regex("\\(.*\\);"), "")
    }

    /**
     * 获取jsbridge协议中return后面的数据
     *
     * @param url 例如：yy://return/_fetchQueue/123456或yy://return/function/123456
     * @return  返回 123456
     */
    fun getDataFromReturnUrl(url: String): String? {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR)
        }
        // Splitting "test/a/b" on "/" gives ["test","a","b"]. Kotlin keeps trailing empty pieces,
        // so "test/" gives ["test",""].
        val functionAndData = url.replace(YY_RETURN_DATA, EMPTY_STR).split(SPLIT_MARK.toRegex()).toTypedArray()
        if (functionAndData.size >= 2) {
            val sb = StringBuilder()
            for (i in functionAndData.indices) {
                if (i == 0) {
                    continue
                }
                // Segments after the function name are joined again with "/", so data containing
                // slashes survives. ["test","a","b"] gives "a/b", and "test/" gives an empty
                // string. A URL with no slash after the function gives null.
                if (i > 1) sb.append(SPLIT_MARK)
                sb.append(functionAndData[i])
            }
            return sb.toString()
        }
        return null
    }


    /**
     * 获取jsbridge协议中function
     *
     * @param url url 例如：yy://return/test/returncontent
     * @return  返回 test
     */
    fun getFunctionFromReturnUrl(url: String): String? {
        val functionAndData = url.replace(YY_RETURN_DATA, EMPTY_STR).split(SPLIT_MARK.toRegex()).toTypedArray()
        return if (functionAndData.isNotEmpty()) {
            functionAndData[0]
        } else null

    }

    fun webViewLoadJs(view: WebView, url: String) {
        var js = "var newscript = document.createElement(\"script\");"
        js += "newscript.src=\"$url\";"
        // The new script is inserted before document.scripts[0], so the page must already contain
        // at least one script element.
        js += "document.scripts[0].parentNode.insertBefore(newscript,document.scripts[0]);"
        view.loadUrl("javascript:$js")
    }

    fun webViewLoadLocalJs(view: WebView, path: String?){
        val c = view.context
        // If the asset cannot be read, jsContent is null and the template below produces
        // "javascript:null".
        val jsContent = assetFile2Str(c, path)
        // The whole script text is logged at error level before it runs.
        WebLog.e("Console", "javascript:$jsContent")
        view.loadUrl("javascript:$jsContent")
    }

    fun x5WebViewLoadLocalJs(view: WebView, path: String?){
        val c = view.context
        val jsContent = assetFile2Str(c, path)
        // No callback is passed, so any value the script returns is discarded.
        view.evaluateJavascript("javascript:$jsContent",null)
    }

    /**
     * 读取assets下的js文件，返回字符串
     * @param urlStr
     * @return
     */
    fun assetFile2Str(c: Context, urlStr: String?): String? {
        var inputStream: InputStream? = null
        try {
            val assetManager = c.assets
            // A null path throws here and, like a missing asset, ends in the generic catch, which
            // returns null.
            inputStream = assetManager.open(urlStr!!)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val str = StringBuilder()
            do {
                val line = bufferedReader.readLine()
                if (line != null) {
                    // Only lines whose first non-blank characters are "//" are dropped; trailing
                    // comments after code stay in the output, each kept line ending its own line.
                    if (!Regex("^\\s*\\/\\/.*").matches(line)) {
                        //注释不添加
                        str.append(line).append("\n")
                    }
                } else {
                    break
                }
            } while (true)
            bufferedReader.close()
            inputStream.close()
            // Every kept line, the last one included, ends with "\n", whatever line endings the
            // asset used.
            return str.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (inputStream != null)
                try {
                    // On success the stream was already closed above, so this second close runs
                    // too, and any IOException it raises is ignored.
                    inputStream.close()
                } catch (e: IOException) {
                }
        }

        return null
    }
}
