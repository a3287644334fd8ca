package com.lordefen.commonsdk.net.bean

/**
 * 接口返回实体的基类
 */
open class BaseResult
