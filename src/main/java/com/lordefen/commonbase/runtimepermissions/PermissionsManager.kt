package com.lordefen.commonbase.runtimepermissions

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class PermissionsManager private constructor() {

    companion object {
        private const val KEY = "runtimepermissions"
        private val instance = PermissionsManager()

        @JvmStatic
        fun getInstance(): PermissionsManager = instance
    }

    /**
     * Requests the manifest's permissions that are not granted yet, all in one request; when none
     * is missing, action.onGranted runs at once. The answer comes through the activity's result
     * registry, so the activity needs not forward onRequestPermissionsResult.
     */
    fun requestAllManifestPermissionsIfNecessary(activity: ComponentActivity, action: PermissionsResultAction) {
        val requested = activity.packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions ?: emptyArray()
        val missing = requested.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            action.onGranted()
            return
        }
        // lateinit so the callback can reach the launcher it is registered with and unregister it
        // after the one answer.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering without a lifecycle owner may happen at any time, not only before the
        // activity starts; it lasts until unregister.
        launcher = activity.activityResultRegistry.register(KEY, ActivityResultContracts.RequestMultiplePermissions()) { results ->
            launcher.unregister()
            // A cancelled request gives no results, so a permission absent from them counts as denied.
            val denied = missing.firstOrNull { results[it] != true }
            // Only the first denied permission, in manifest order, is reported.
            if (denied == null) action.onGranted() else action.onDenied(denied)
        }
        launcher.launch(missing.toTypedArray())
    }
}
