package com.lordefen.qrrouter

import android.graphics.Bitmap

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Exposed through ARouter as a provider so callers can find it by type.
 */
interface QRService : IProvider{
    /**
     * 创建二维码
     * @param url String 二维码内容
     * @param width Int 二维码大小
     * @param height Int 二维码大小
     * @param type Int
     * @return Bitmap?
     */
    fun createQRImage(url: String, width: Int, height: Int, type:Int): Bitmap?
}
