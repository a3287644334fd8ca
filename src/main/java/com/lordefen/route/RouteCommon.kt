/*
 * Holds one string constant, the key named ROUTE_BUNDLE.
 */
package com.lordefen.route

object RouteCommon {
    const val ROUTE_BUNDLE = "route_bundle"
}
