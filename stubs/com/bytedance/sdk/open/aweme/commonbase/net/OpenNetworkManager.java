/*
 * Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): posts JSON through the configured network
 * service. The Douyin open hosts (open-client.douyin.com, open.douyin.com) are a setting here:
 * the manifest meta-data "douyin_open_host" (host:port), or the system property
 * "douyin.open.host", which points them at the stand-in server on this machine (standin.DouyinOpenServer).
 */
package com.bytedance.sdk.open.aweme.commonbase.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.adapter.ttnet.OpenNetworkTTNetServiceImpl;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenNetworkManager {
    private final Context context;

    private OpenNetworkManager(Context context) {
        this.context = context;
    }

    public static OpenNetworkManager with(Context context) {
        return new OpenNetworkManager(context);
    }

    public OpenHostResponse postJson(String url, JSONObject json, Map<String, String> headers) {
        DouYinOpenSDKConfig config = DouYinOpenApiFactory.getSdkConfig();
        OpenNetworkService service = config != null && config.getNetworkService() != null
                ? config.getNetworkService() : new OpenNetworkTTNetServiceImpl();
        Map<String, String> all = headers == null ? new HashMap<>() : new HashMap<>(headers);
        return service.execute(new OpenHostRequest("POST", resolve(url), all, "application/json",
                json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private String resolve(String url) {
        String host = System.getProperty("douyin.open.host");
        if (host == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                host = info.metaData == null ? null : info.metaData.getString("douyin_open_host");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (host == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().scheme("http").encodedAuthority(host).build().toString();
    }
}
