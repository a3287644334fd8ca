/*
 * Route path of the home screen; GuideLoginPager navigates to the same literal.
 */
package com.sollenex.homerouter

object HomeCommon {
    const val ROUTE_HOME = "/home/main"
}
