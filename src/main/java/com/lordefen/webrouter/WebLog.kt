/*
 * Shared logger for web code, bound to the WEB_VIEW log type.
 */
package com.lordefen.webrouter

import com.lordefen.commonsdk.log.LogType
import com.lordefen.commonsdk.log.Logger

object WebLog : Logger(LogType.WEB_VIEW)
