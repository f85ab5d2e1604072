/*
 * Runs runtime permission requests and turns the system result into a single listener callback.
 * checkPermission() answers at once when there is nothing to ask or every permission is already
 * granted. Otherwise it stores a PermissionRequestInfo under a rotating request code in a static
 * map and starts PermissionActivity with the permissions still missing. When PermissionActivity
 * later calls dispatchPermissionResult(), the entry is removed and any permissions held back from
 * the prompt are appended as denied. The listener is then called once with the overall outcome.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.CustomToast;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionController {
    private static final String TAG = "PermissionController";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entries stay here until dispatchPermissionResult removes them by code; if the result never
     * arrives, the entry remains.
     */
    private static Map<Integer, PermissionRequestInfo> sListenerMap = new HashMap<>();
    /**
     * Starts at 0 and is pre-incremented, so the first request uses code 1.
     */
    private static int sIncRequestCode;
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_PERMISSIONS = "key_permissions";
    public static final String KEY_ALLOW_CLOSE = "key_allow_close";
    private static final int FIRST_REQUEST_CODE = 1;
    /**
     * Codes wrap within 1 to 255, keeping 0 free as the missing value PermissionActivity rejects;
     * after 255 more requests a pending entry with the same code is overwritten.
     */
    private static final int MAX_REQUEST_CODE = 255;

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), permissions, grantResults}, null, changeQuickRedirect, true, "2e3cea5ea251ed0aea6bd83169d04a25") != null) {
            return;
        }

        // An early return here leaves the map entry in place, so the listener for this code is not
        // called.
        if (activity == null || permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        // A toast is shown for the first denied permission only; showGrantToast shows nothing for
        // permissions other than camera and storage.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showGrantToast(activity.getApplicationContext(), permissions[i]);
                break;
            }
        }

        // Removing the entry means each code is delivered at most once; an unknown code ends here
        // with no callback.
        PermissionRequestInfo info = sListenerMap.remove(requestCode);
        if (info == null) {
            return;
        }

        // 对于那些一开始就不应该请求的权限（第一次）弹窗，因不可弹窗，因此最终权限状态也是拒绝，与其他拒绝的权限放在一起（一次弹窗回调阶段）给回调方返回
        final int shouldNotRequestSize = info.shouldNotReqPermissions.size();
        String[] oldPermissions = permissions;
        int[] oldGrantResults = grantResults;
        // For example, system arrays [CAMERA]/[GRANTED] plus one held-back permission P become
        // [CAMERA, P]/[GRANTED, DENIED], and the listener then gets false.
        if (shouldNotRequestSize > 0) {
            permissions = new String[oldPermissions.length + shouldNotRequestSize];
            grantResults = new int[oldGrantResults.length + shouldNotRequestSize];
            System.arraycopy(oldPermissions, 0, permissions, 0, oldPermissions.length);
            System.arraycopy(info.shouldNotReqPermissions.toArray(new String[0]), 0, permissions, oldPermissions.length, shouldNotRequestSize);// 复制到新的数组
            System.arraycopy(oldGrantResults, 0, grantResults, 0, oldGrantResults.length);
            for (int i = oldGrantResults.length; i < grantResults.length; i++) { // 新的需要声明成拒绝
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        ALogger.i(TAG, "dispatchPermissionResult, mergedPermissions: " + Arrays.toString(permissions));
        ALogger.i(TAG, "dispatchPermissionResult, mergedGrantResults: " + Arrays.toString(grantResults));
        ALogger.d(TAG, "dispatchPermissionResult, req permissions: " + Arrays.toString(oldPermissions));
        ALogger.d(TAG, "dispatchPermissionResult, req grantResults: " + Arrays.toString(oldGrantResults));


        // 只要存在有权限未完全授予，就false，否则true
        boolean permissionsGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = false;
                info.listener.onPermissionRequest(false, permissions, grantResults);
                break;
            }
        }
        // Only reached when no entry was denied, so the listener is called exactly once per
        // dispatched request.
        if (permissionsGranted) {
            info.listener.onPermissionRequest(true, permissions, grantResults);
        }
    }

    /**
     * Delegates fully to PermissionCompat and skips the request-code and listener-map handling in
     * this class.
     */
    public static void checkPermissionCompatTarget30(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true, "eb7ff7aaf7cc31bd1fd6f8021e2fdb4f") != null) {
            return;
        }
        PermissionCompat.checkPermissionCompatTarget30(activity, permissions, listener);
    }

    /**
     * The listener receives true only when every permission ends up granted; the arrays it gets
     * depend on which path below is taken.
     */
    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true, "4eb8bff3f5b4e140d93954c5157c30dc") != null) {
            return;
        }
        // This answer is given before the activity check, so an empty request succeeds even with a
        // null activity.
        if (permissions == null || permissions.length == 0) {
            listener.onPermissionRequest(true,  new String[0], new int[0]);
            return;
        }
        // Nonempty requests without an activity get no callback at all.
        if (activity == null) {
            return;
        }
        // When PermissionInterceptor reports that it handled the request, nothing further happens
        // here and the listener is not called from this method.
        if (PermissionInterceptor.handlePermissionRequest(permissions, listener)) {
            return;
        }
        // 首先获取没有授予的权限
        ArrayList<String> needToRequestPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // Empty entries are never checked or requested, but they still appear in the immediate
            // callbacks below, which use the full input array.
            if (!TextUtils.isEmpty(permission)) {
                try {
                    int result = ContextCompat.checkSelfPermission(activity, permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // 保存下没有授予的权限
                        needToRequestPermissions.add(permission);
                    }
                } catch (Exception e) {
                    needToRequestPermissions.add(permission);
                }
            }
        }
        ALogger.i(TAG, "checkPermission, permissions:" + Arrays.toString(permissions));
        ALogger.d(TAG, "checkPermission, unauthorizedPermissions:" + needToRequestPermissions);

        // 没有未授权的权限
        if (needToRequestPermissions.isEmpty()) {
            if (listener != null) {
                // The result covers every input entry, so ["", CAMERA] with camera granted comes
                // back with both marked GRANTED.
                int[] grantResult = new int[permissions.length];
                for(int i = 0; i < permissions.length; i ++) {
                    grantResult[i] = PackageManager.PERMISSION_GRANTED;
                }
                listener.onPermissionRequest(true, permissions, grantResult);
            }
            return;
        }
        ArrayList<String> shouldRequestPermissions = new ArrayList<>();
        ArrayList<String> shouldNotRequestPermissions = new ArrayList<>();
        for(String permission : needToRequestPermissions) {
            boolean shouldShowTips = shouldShowRequestTips(permission);
            if(shouldShowTips) {
                shouldRequestPermissions.add(permission);
            }else{
                shouldNotRequestPermissions.add(permission);
            }
        }
        ALogger.d(TAG, "checkPermission, shouldRequestPermissions: " + shouldRequestPermissions);
        ALogger.d(TAG, "checkPermission, shouldNotRequestPermissions: " + shouldNotRequestPermissions);

        if(!shouldRequestPermissions.isEmpty()) {
            // Pre-increment then wrap: 0 becomes 1, and 255 becomes 256, which resets to 1.
            if (++sIncRequestCode > MAX_REQUEST_CODE) {
                sIncRequestCode = FIRST_REQUEST_CODE;
            }
            PermissionRequestInfo info = new PermissionRequestInfo();
            info.listener = listener;
            // These are later appended as denied by dispatchPermissionResult, so the caller still
            // sees every permission it asked for that was not granted.
            info.shouldNotReqPermissions = shouldNotRequestPermissions; // 保存下不应该弹出权限弹窗记录权限拒绝
            sListenerMap.put(sIncRequestCode, info);

            Intent intent = new Intent(activity, PermissionActivity.class);
            intent.putExtra(KEY_REQUEST_CODE, sIncRequestCode);
            // Only the missing permissions go to the prompt, so already-granted ones are absent
            // from the later dispatched arrays.
            intent.putStringArrayListExtra(KEY_PERMISSIONS, shouldRequestPermissions);
            activity.startActivity(intent);
        }else{
            // When nothing may be prompted, every input permission is reported denied, including
            // ones that were already granted.
            if (listener != null) {
                int[] grantResult = new int[permissions.length];
                for(int i = 0; i < permissions.length; i ++) {
                    grantResult[i] = PackageManager.PERMISSION_DENIED;
                }
                listener.onPermissionRequest(false, permissions, grantResult);
            }
        }
    }
    private static boolean shouldShowRequestTips(String permission) {
        // 所有未授予的权限都弹窗请求
        return true;
    }

    /**
     * Only camera and the two external-storage permissions have toast text; each string is looked
     * up by name through DynamicR.
     */
    private static void showGrantToast(Context context, String permission) {
        if (PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, "ad62313c05c833fcf06ba2da39dfdfbb") != null) {
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            CustomToast.showToast(context, context.getString(DynamicR.getResId("permission_tips_toast_camera", "string")));
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            CustomToast.showToast(context, context.getString(DynamicR.getResId("permission_tips_toast_storage", "string")));
        }
    }

    /**
     * The private constructor still lets PermissionController create instances, since an outer
     * class may call a nested class's private members.
     */
    public static class PermissionRequestInfo {
        // 需要回调给上级的接口
        public IPermissionReqListener listener;
        // 本应该请求，但是由于状态无法请求的权限，这里状态也需要返回给回调方
        public ArrayList<String> shouldNotReqPermissions = new ArrayList<>();

        private PermissionRequestInfo() {}
    }
}
