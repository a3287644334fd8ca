package com.lordefen.commonsdk.log

/**
 * 日志项附加信息（LogItem.content）
 */
class LogExtraInfo
