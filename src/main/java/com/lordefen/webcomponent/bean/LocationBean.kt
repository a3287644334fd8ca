/*
 * Immutable location record: coordinates plus a place name and address.
 */
package com.lordefen.webcomponent.bean

data class LocationBean(
        val latitude: Double,
        val longitude: Double,
        val name: String,
        val address: String
)
