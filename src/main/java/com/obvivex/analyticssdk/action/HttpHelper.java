package com.obvivex.analyticssdk.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Where the collector is: the server address given to BaseSdk.init, else the manifest meta-data
 * OBVIVEX_SERVER_ADDRESS (for example "http://127.0.0.1:18600").
 */
public class HttpHelper {
    public static final String KEY_SERVER_ADDRESS = "OBVIVEX_SERVER_ADDRESS";
    /**
     * The collector's host name: the address lookup (action 4) resolves it, and the answer is kept
     * in the preferences under this name.
     */
    public static String host = "collector.obvivex";

    private static String serverAddress;
    private static OkHttpClient client;

    /**
     * null or "" goes back to the manifest setting.
     */
    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    static HttpUrl url(Context context, String path) {
        String address = serverAddress;
        if (address == null || address.isEmpty()) {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                address = meta == null ? null : meta.getString(KEY_SERVER_ADDRESS);
            } catch (PackageManager.NameNotFoundException e) {
                address = null;
            }
        }
        HttpUrl base = address == null ? null : HttpUrl.parse(address);
        return base == null ? null : base.resolve(path);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
