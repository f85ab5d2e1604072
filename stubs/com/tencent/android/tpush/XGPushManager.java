/*
 * Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR with native parts is not
 * served by a registry reached here), with the members the game calls. Registration needs the
 * app's access id and key (manifest meta-data XG_V2_ACCESS_ID / XG_V2_ACCESS_KEY, as the SDK reads
 * them); it gives the device a token, kept until unregisterPush. Accounts and tags are kept on the
 * device, per token; each operation needs a registered device. Results go to the caller's
 * XGIOperateCallback on the main thread and, as the SDK does, to the app's XGPushBaseReceiver as an
 * ACTION_FEEDBACK broadcast. Error codes: -502 no access id/key, -503 not registered, -505 bad
 * argument.
 */
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class XGPushManager {
    /** Channel 100: TPNS's own connection (other numbers are the phone makers' channels). */
    private static final int CHANNEL_TPNS = 100;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public enum AccountType {
        UNKNOWN(0), CUSTOM(1), IMEI(1000), PHONE_NUMBER(1002), WX_OPEN_ID(1003), QQ_OPEN_ID(1004), EMAIL(1005);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public int accountType;
        public String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (TextUtils.isEmpty(meta(app, "XG_V2_ACCESS_ID")) || TextUtils.isEmpty(meta(app, "XG_V2_ACCESS_KEY"))) {
            fail(callback, null, -502, "XG_V2_ACCESS_ID or XG_V2_ACCESS_KEY missing");
            return;
        }
        SharedPreferences p = XGPushConfig.prefs(app);
        String token = p.getString("token", "");
        if (token.isEmpty()) {
            byte[] b = new byte[20];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            token = sb.toString();
            p.edit().putString("token", token).commit();
        }
        Intent i = feedback(XGPushBaseReceiver.TYPE_REGISTER, 0).putExtra("token", token)
                .putExtra("account", TextUtils.join(",", names(set(app, "accounts"))))
                .putExtra("pushChannel", CHANNEL_TPNS);
        app.sendBroadcast(i.setPackage(app.getPackageName()));
        String t = token;
        main.post(() -> callback.onSuccess(t, 0));
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!registered(app, callback)) {
            return;
        }
        XGPushConfig.prefs(app).edit().remove("token").remove("accounts").remove("tags").commit();
        main.post(() -> callback.onSuccess(null, 0));
        app.sendBroadcast(feedback(XGPushBaseReceiver.TYPE_UNREGISTER, 0).setPackage(app.getPackageName()));
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!registered(app, callback)) {
            return;
        }
        Set<String> stored = set(app, "accounts");
        for (AccountInfo a : accounts) {
            if (TextUtils.isEmpty(a.account)) {
                fail(callback, null, -505, "empty account");
                return;
            }
        }
        for (AccountInfo a : accounts) {
            stored.removeIf(s -> s.startsWith(a.accountType + ":"));
            stored.add(a.accountType + ":" + a.account);
        }
        save(app, "accounts", stored, callback, XGPushBaseReceiver.TYPE_SET_ACCOUNT,
                accounts.isEmpty() ? "" : accounts.get(0).account);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!registered(app, callback)) {
            return;
        }
        Set<String> stored = set(app, "accounts");
        stored.removeIf(s -> s.substring(s.indexOf(':') + 1).equals(account));
        save(app, "accounts", stored, callback, XGPushBaseReceiver.TYPE_DEL_ACCOUNT, account);
    }

    public static void delAccounts(Context context, Set<Integer> accountTypes, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!registered(app, callback)) {
            return;
        }
        Set<String> stored = set(app, "accounts");
        stored.removeIf(s -> accountTypes.contains(Integer.valueOf(s.substring(0, s.indexOf(':')))));
        save(app, "accounts", stored, callback, XGPushBaseReceiver.TYPE_DEL_ACCOUNT, String.valueOf(accountTypes));
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (registered(app, callback)) {
            save(app, "accounts", new HashSet<>(), callback, XGPushBaseReceiver.TYPE_DEL_ACCOUNT, "");
        }
    }

    public static void clearAndAppendTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (registered(app, callback)) {
            save(app, "tags", new HashSet<>(tags), callback, XGPushBaseReceiver.TYPE_SET_TAG, TextUtils.join(",", new TreeSet<>(tags)));
        }
    }

    public static void appendTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (registered(app, callback)) {
            Set<String> stored = set(app, "tags");
            stored.addAll(tags);
            save(app, "tags", stored, callback, XGPushBaseReceiver.TYPE_SET_TAG, TextUtils.join(",", new TreeSet<>(tags)));
        }
    }

    public static void delTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (registered(app, callback)) {
            Set<String> stored = set(app, "tags");
            stored.removeAll(tags);
            save(app, "tags", stored, callback, XGPushBaseReceiver.TYPE_DEL_TAG, TextUtils.join(",", new TreeSet<>(tags)));
        }
    }

    public static void clearTags(Context context, String operateName, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (registered(app, callback)) {
            save(app, "tags", new HashSet<>(), callback, XGPushBaseReceiver.TYPE_DEL_TAG, "");
        }
    }

    /** The device's tags, sorted, one page of at most maxCountPerPage, joined with ",". */
    public static void queryTags(Context context, String operateName, int timeoutInSeconds, int maxCountPerPage,
            XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        if (!registered(app, callback)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String tag : new TreeSet<>(set(app, "tags"))) {
            if (n++ == maxCountPerPage) {
                break;
            }
            sb.append(sb.length() == 0 ? "" : ",").append(tag);
        }
        String data = sb.toString();
        main.post(() -> callback.onSuccess(data, 0));
        app.sendBroadcast(feedback(XGPushBaseReceiver.TYPE_QUERY_TAGS, 0).putExtra("data", data)
                .putExtra("operateName", operateName).setPackage(app.getPackageName()));
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName,
            boolean enableVibration, boolean enableLights, boolean channelEnabled, Uri sound) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                channelEnabled ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_NONE);
        channel.enableVibration(enableVibration);
        channel.enableLights(enableLights);
        if (sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    private static boolean registered(Context app, XGIOperateCallback callback) {
        if (XGPushConfig.getToken(app).isEmpty()) {
            fail(callback, null, -503, "device not registered");
            return false;
        }
        return true;
    }

    private static void save(Context app, String key, Set<String> values, XGIOperateCallback callback, int type, String data) {
        XGPushConfig.prefs(app).edit().putStringSet(key, values).commit();
        main.post(() -> callback.onSuccess(data, 0));
        app.sendBroadcast(feedback(type, 0).putExtra("data", data).setPackage(app.getPackageName()));
    }

    private static Set<String> set(Context app, String key) {
        return new HashSet<>(XGPushConfig.prefs(app).getStringSet(key, new HashSet<>()));
    }

    private static Set<String> names(Set<String> accounts) {
        Set<String> out = new TreeSet<>();
        for (String s : accounts) {
            out.add(s.substring(s.indexOf(':') + 1));
        }
        return out;
    }

    private static Intent feedback(int type, int errCode) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("type", type).putExtra("errCode", errCode);
    }

    private static void fail(XGIOperateCallback callback, Object data, int code, String msg) {
        main.post(() -> callback.onFail(data, code, msg));
    }

    private static String meta(Context app, String key) {
        try {
            Bundle b = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return b == null || b.get(key) == null ? null : String.valueOf(b.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
