package com.mirivan.gamesdk.api.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.mirivan.gamesdk.api.MiriVanGameApplication;

import org.json.JSONArray;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The account SDK's helpers for the device, the network, dates and request URLs.
 */
public class Utils {

    /** The name of the Wi-Fi network the device is on, or null. */
    public static String getWifiInfoName(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** True when a network connection is up. */
    public static boolean isNetWorkAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True on systems before 3.0, where AsyncTask.execute still runs tasks in parallel. */
    public static boolean isChangeMethod() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /** MD5 of str + key, as 32 lower-case hex digits. */
    public static String MD5Encode(String str, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((str + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The query of a GET request, signed as the POST requests are: the method's arguments as a
     * JSON array under the method's name, the session, the app id and the MD5 signature.
     */
    public static String requestUrl(String method, String[] vars) {
        JSONArray array = new JSONArray();
        if (vars != null) {
            for (String var : vars) {
                array.put(var == null ? "" : var);
            }
        }
        String value = URLEncoder.encode(array.toString());
        String session = MiriVanGameApplication.getFH_SESSION();
        String appId = MiriVanGameApplication.getFH_APP_ID();
        session = session == null ? "" : session;
        appId = appId == null ? "" : appId;
        String sign = MD5Encode(MiriVanGameApplication.getFH_APP_SECRET() + method + value
                + "s" + session + "id" + appId, "");
        return method + "=" + value + "&s=" + URLEncoder.encode(session)
                + "&id=" + URLEncoder.encode(appId) + "&v=" + sign;
    }

    /** The device id: kept in the preferences once made. */
    public static UUID getUUID(Context context) {
        PreferenceUtils pref = PreferenceUtils.getInstance(context);
        String id = pref.getString("fh_device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.setPrefrence("fh_device_uuid", id);
        }
        return UUID.fromString(id);
    }

    /** The channel named by the manifest's UMENG_CHANNEL meta-data, or "". */
    public static String getUMENG_CHANNEL(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            LogManager.e("getUMENG_CHANNEL:" + e);
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's first IPv4 address that is not the loopback one, or "". */
    public static String getIPAddress(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogManager.e("getIPAddress:" + e);
        }
        return "";
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    /** True when WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A discount such as "8.5" (tenths) written in Chinese numerals: "八五". */
    public static String numTOChinaNum(String num) {
        String[] china = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        StringBuilder sb = new StringBuilder();
        for (char c : num.toCharArray()) {
            if (c >= '0' && c <= '9') {
                sb.append(china[c - '0']);
            }
        }
        return sb.toString();
    }

    /** A time left in seconds (a trial's trial_exp) as "N天", "N小时" or "N分钟". */
    public static String getMinTodayString(long time) {
        long left = time;
        if (left < 0) {
            left = 0;
        }
        if (left >= 86400) {
            return left / 86400 + "天";
        } else if (left >= 3600) {
            return left / 3600 + "小时";
        }
        return (left + 59) / 60 + "分钟";
    }

    /** A time in seconds as "yyyy-MM-dd HH:mm". */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /** True while the activity is still alive (not finishing, not destroyed). */
    public static boolean checkActivityIsExit(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    /** The SDK's folder for its own files (the avatar while it is cut). */
    public static String getFileDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getFilesDir();
        }
        File sdk = new File(dir, "fhsdk");
        if (!sdk.exists()) {
            sdk.mkdirs();
        }
        return sdk.getAbsolutePath();
    }

    /** The file path behind a content or file uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogManager.e("getPath:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** A phone number with its middle four digits hidden: 138****1234. */
    public static String dealMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
