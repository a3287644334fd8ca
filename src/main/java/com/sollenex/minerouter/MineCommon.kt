/*
 * Holds the route path string for the mine main page.
 */
package com.sollenex.minerouter

object MineCommon {
    const val ROUTE_MINE = "/mine/main"
}
