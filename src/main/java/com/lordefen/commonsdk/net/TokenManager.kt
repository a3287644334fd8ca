/*
 * Reads both tokens from PreferenceManager on every property access and never caches them. Only
 * the auth token can be written here, and SettingActivity's logout sets it to an empty string.
 */
package com.lordefen.commonsdk.net

import com.lordefen.commonsdk.preference.PreferenceManager

/**
 * Tokens kept in PreferenceManager; an absent token reads as "".
 */
object TokenManager {

    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_AUTH_TOKEN = "auth_token"

    val accessToken: String
        get() = PreferenceManager.getString(KEY_ACCESS_TOKEN)

    val authToken: String
        get() = PreferenceManager.getString(KEY_AUTH_TOKEN)

    fun updateAuthToken(authToken: String) {
        PreferenceManager.putString(KEY_AUTH_TOKEN, authToken)
    }
}
