package com.lordefen.commonsdk.net

/**
 * 各模块接口地址的基类
 */
open class CommonAPI
