/*
 * Hosts the permission prompt that PermissionController starts. It reads a request code and a
 * permission list from the Intent and shows a PermissionFragment under a fixed tag. It finishes at
 * once if either is missing. When the system delivers the permission result, it forwards it to
 * PermissionController.dispatchPermissionResult, removes the fragment and finishes. Back presses
 * are ignored unless the Intent sets KEY_ALLOW_CLOSE to true.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.os.Bundle;
import android.view.WindowManager;

import com.bytedance.ttgame.tob.common.host.framework.HostAppCompactBaseActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class PermissionActivity extends HostAppCompactBaseActivity {
    private static final String FRAGMENT_TAG = "tag_permission";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "cccba0e8054637b519b537f4d66de3bf") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout id is looked up by resource name at runtime through DynamicR rather than a
        // generated R constant.
        setContentView(DynamicR.getResId("jaldalix_activity_permission_tips", "layout"));

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent() == null) {
            finish();
            return;
        }

        // 0 is the default for a missing extra; PermissionController hands out codes from 1 to
        // 255, so 0 always means no valid request.
        int requestCode = getIntent().getIntExtra(PermissionController.KEY_REQUEST_CODE, 0);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(PermissionController.KEY_PERMISSIONS);

        // An empty list would give the fragment nothing to request, so the screen closes without
        // dispatching any result.
        if (requestCode == 0 || (permissions == null || permissions.isEmpty())) {
            finish();
            return;
        }

        replace(PermissionFragment.newInstance(requestCode, permissions));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "571d4021b169b5365bbf42cba52f3e85") != null) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is dispatched before the fragment is removed and the activity finishes, so
        // the listener gets it even if the cleanup below fails.
        PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);
        // Any exception from removing the fragment is only printed; finish() below still runs, so
        // the screen never stays open after a result.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                // Runs the removal now instead of leaving it queued while the activity is
                // finishing.
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f6ada48d97b8c22c9167ce084c2a28b2") != null) {
            return;
        }
        // The extra defaults to false, so without it the back press does nothing and the user must
        // answer the prompt.
        if (getIntent() != null && getIntent().getBooleanExtra(PermissionController.KEY_ALLOW_CLOSE, false)) {
            super.onBackPressed();
        }
    }

    private void replace(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, "c15bd4b23e7e73707357e5e4641e2e8b") != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // A null fragment leaves the container empty, without closing the screen.
        if (fm == null || fragment == null) {
            return;
        }

        try {
            // Pops queued here are executed together with the replace by
            // executePendingTransactions below.
            clearBackStack(fm);
            // The fixed tag is how onRequestPermissionsResult later finds this fragment to remove
            // it.
            fm.beginTransaction().replace(DynamicR.getResId("fragment_container", "id"), fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空回退栈
     */
    private void clearBackStack(FragmentManager fm) {
        if (PatchProxy.proxy(new Object[]{fm}, this, changeQuickRedirect, false, "f1538f276f9fed83b6df5833d8e76dfc") != null) {
            return;
        }
        // The count is read once because popBackStack() only queues a pop; one pop is queued per
        // entry present at this point.
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
    }
}
