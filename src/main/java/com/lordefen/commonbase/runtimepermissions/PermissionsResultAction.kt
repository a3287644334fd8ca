package com.lordefen.commonbase.runtimepermissions

/**
 * Outcome of PermissionsManager.requestAllManifestPermissionsIfNecessary.
 */
abstract class PermissionsResultAction {
    /**
     * Called when every requested permission is granted, or at once when none was missing.
     */
    abstract fun onGranted()

    /**
     * Called once, with the first requested permission that was not granted.
     */
    abstract fun onDenied(permission: String)
}
