/*
 * Wraps runtime permission checks and requests for the camera and external-storage writes. A
 * caller checks hasPermission, may consult shouldShowRequestPermissionRationale, then calls
 * requestPermission. The activity receives the answer in its permission-result callback under
 * CAMERA_PERMISSION_CODE or WRITE_EXTERNAL_STORAGE_PERMISSION_CODE. When a permission is refused
 * for good, launchPermissionSettings sends the user to this app's system settings page.
 */
package com.evvotor.serials.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionHelper {
    companion object {
        const val CAMERA_PERMISSION_CODE = 0
        const val CAMERA_PERMISSION = Manifest.permission.CAMERA
        const val WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 1
        const val WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

        fun hasPermission(activity: Activity, permission: String) = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

        fun requestPermission(activity: Activity, permission: String) {
            // Any permission other than these two constants is ignored, so no request is made and
            // no callback follows.
            when (permission) {
                CAMERA_PERMISSION -> ActivityCompat.requestPermissions(activity, arrayOf(CAMERA_PERMISSION), CAMERA_PERMISSION_CODE)
                WRITE_EXTERNAL_STORAGE_PERMISSION -> ActivityCompat.requestPermissions(activity, arrayOf(WRITE_EXTERNAL_STORAGE_PERMISSION), WRITE_EXTERNAL_STORAGE_PERMISSION_CODE)
            }
        }

        fun shouldShowRequestPermissionRationale(activity: Activity, permission: String) = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

        fun launchPermissionSettings(activity: Activity) {
            val intent = Intent()
            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
            // The package: URI selects this app's details screen.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
    }
}
