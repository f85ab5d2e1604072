/*
 * Shows a permission notice and asks for runtime permissions only after the user confirms.
 * newInstance stores a request code and a list of permission names in the fragment arguments.
 * onViewCreated reads them back and builds one line of explanation per permission from string
 * resources, which DynamicR looks up by name. It then wires the confirm button to the host
 * activity's requestPermissions with the same code and list. If an argument is missing, the code
 * is zero or the API level is below 23, the view stays as inflated and has no click handler.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: PermissionFragment
 * Description: 权限声明的弹窗
 */
public class PermissionFragment extends Fragment {
    /**
     * Redirect passed to each PatchProxy.proxy call in this class. When that call returns
     * non-null, the method returns early, with the proxied result where it has one, and skips the
     * body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The values travel in a Bundle so the framework can recreate the fragment with the same
     * arguments. These keys must match the ones read in onViewCreated.
     */
    public static PermissionFragment newInstance(int requestCode, ArrayList<String> permissions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions}, null, changeQuickRedirect, true, "bc7131bc201e49fd2b75255d865f083c");
        if (proxy != null) {
            return (PermissionFragment) proxy.result;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key_request_code", requestCode);
        bundle.putStringArrayList("key_permissions", permissions);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "10d0a6af787c58488b61fd39cdb3787a") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "6c55a86bf8a62093258664c1d8d9d65d");
        if (proxy != null) {
            return (View) proxy.result;
        }
        // The layout is found by name at run time. attachToRoot is false because the fragment
        // manager adds the returned view to the container itself.
        return inflater.inflate(DynamicR.getResId("jaldalix_fragment_permission_tips", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "e53f0c125e108f29c933c34d839d898c") != null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        if (arg == null) {
            return;
        }
        // Activity.requestPermissions exists only from API 23, so older devices get neither the
        // text nor a click handler.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // 0 is both the default and a rejected value, so a request code of 0 counts as missing.
        int requestCode = arg.getInt("key_request_code", 0);
        List<String> permissions = arg.getStringArrayList("key_permissions");
        if (requestCode == 0 || permissions == null || permissions.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // The storage tip is added once, before the loop, wherever and however often the two
        // storage permissions appear in the list. This is why the loop skips them.
        if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE") || permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            builder.append(getString(DynamicR.getResId("permission_tips_storage", "string")));
        }
        // Every other entry adds its own line, with a newline between lines but not before the
        // first. Example: [CAMERA, WRITE_EXTERNAL_STORAGE, an unlisted name] gives the storage
        // tip, a newline, the camera tip, a newline, then the unlisted name. Entries are not
        // merged, so RECORD_AUDIO together with CAPTURE_AUDIO_OUTPUT adds the audio tip twice.
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.RECORD_AUDIO":
                case "android.permission.CAPTURE_AUDIO_OUTPUT":
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(getString(DynamicR.getResId("permission_tips_audio", "string")));
                    break;
                case "android.permission.READ_PHONE_STATE":
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(getString(DynamicR.getResId("permission_tips_phone", "string")));
                    break;
                case "android.permission.CAMERA":
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(getString(DynamicR.getResId("permission_tips_camera", "string")));
                    break;
                case "android.permission.POST_NOTIFICATIONS":
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(getString(DynamicR.getResId("permission_tips_notification", "string")));
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                    // 已在前面声明
                    break;
                // A permission with no tip resource is shown as its raw permission string.
                default:
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(permission);
                    break;
            }
        }

        TextView textView = view.findViewById(DynamicR.getResId("tv_permission_tips_content", "id"));
        textView.setText(builder.toString());

        Button btnConfirm = view.findViewById(DynamicR.getResId("btn_permission_confirm", "id"));
        // The listener captures permissions and requestCode from this call. The request goes
        // through the activity, so the result reaches the activity's onRequestPermissionsResult,
        // not this fragment.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            // Separate redirect for the listener's onClick.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "9bcb136471e87d9f74cc8315d4584565") != null) {
                    return;
                }
                // getActivity returns null once the fragment is detached, and the press is then
                // ignored.
                if (getActivity() != null) {
                    getActivity().requestPermissions(permissions.toArray(new String[0]), requestCode);
                }
            }
        });
    }
}
