/*
 * Requests runtime permissions. When the app targets Android 11 (R) or higher, runs on it, and
 * FWService settings enable target30Compat, WRITE_EXTERNAL_STORAGE is dropped from the request.
 * The results are then rebuilt so the listener still gets one entry per permission originally
 * asked. In every other case the request goes to PermissionController unchanged.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.service.FWService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Android 11 以上适配组件申请权限
 */
object PermissionCompat {
    private const val TAG = "PermissionCompat"

    @JvmStatic
    fun checkPermissionCompatTarget30(
        activity: Activity,
        permissions: Array<String>,
        listener: IPermissionReqListener
    ) {
        val appInfo = activity.applicationInfo
        val targetVersion = appInfo.targetSdkVersion
        if (targetVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val service = ServiceManager.getService(
                FWService::class.java
            )
            // A missing service or a disabled flag falls through to the plain request below.
            if (service != null && service.permissionSettings.target30Compat) {
                ALogger.i(TAG, "Target30Compat: true")
                val newPermissions = permissions.filter {
                    it != Manifest.permission.WRITE_EXTERNAL_STORAGE
                }.toList()
                PermissionController.checkPermission(activity, newPermissions.toTypedArray()) { isAllGranted, reqPermissions, grantResults ->
                    // Permissions left out of the request are reported as granted
                    val newGrantResults = IntArray(permissions.size).apply {
                        permissions.forEachIndexed { index, permission ->
                            this[index] = reqPermissions.indexOf(permission).takeIf { it != -1 }?.let {
                                grantResults[it]
                            } ?: PackageManager.PERMISSION_GRANTED
                        }
                    }
                    // isAllGranted comes from the reduced request, while the array passed is the
                    // original, so its indices match newGrantResults.
                    listener.onPermissionRequest(isAllGranted, permissions, newGrantResults)
                }
                // Returning keeps the unfiltered request below from also running.
                return
            }
        }
        ALogger.i(TAG, "Target30Compat: false")
        PermissionController.checkPermission(activity, permissions, listener)
    }
}
