package com.lordefen.printerrouter

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Exposed through ARouter as a provider so callers can find it by type.
 */
interface PrinterService : IProvider {
    /**
     * 打印小票
     * @param data String 小票JSON
     * @param callbackId String 结果回调时带回
     * @return Boolean 是否已交给打印机
     */
    fun print(context: Context, data: String, callbackId: String): Boolean

    /**
     * Results of every print job go to the listener added here, each tagged with its callbackId.
     */
    fun addPrintListener(callback: PrintCallback)

    fun removePrintListener()

    /**
     * 是否有已配对的默认打印机
     */
    fun getPrinterStatus(context: Context): Boolean
}
