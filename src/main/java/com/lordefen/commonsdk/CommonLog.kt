/*
 * A single shared logger object built with LogType.COMMON.
 */
package com.lordefen.commonsdk

import com.lordefen.commonsdk.log.LogType
import com.lordefen.commonsdk.log.Logger

object CommonLog : Logger(LogType.COMMON)
