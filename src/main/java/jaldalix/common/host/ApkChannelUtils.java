/*
 * Resolves channel and attribution strings for the installed APK by parsing them once from the
 * package, keeping them in static fields, and falling back to ChannelCache when parsing yields
 * nothing. Each public getter returns its static field when it is non-empty; otherwise it runs
 * parseChannelFromApk. That method reads the extra and channel through HumeChannelReader, splits
 * the extra JSON into umengChannel, unionExtraInfo and attributionExtra, saves them to
 * ChannelCache, and queues a parse-result log event on the disk executor. When parsing finds
 * neither channel nor extra, the report opens the APK signing block to pick a numeric failure
 * status. Each method first asks PatchProxy and returns the proxy's result instead of running its
 * body whenever that result is non-null.
 */
package jaldalix.common.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelFileProvider;
import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one successful parse is shared by every caller in the process, and the
 * public parsed flag decides whether a getter may trigger a new parse.
 */
public class ApkChannelUtils {
    public static String getUmengChannel() {
        // A non-null proxy result replaces the whole method body; the same check opens every
        // method below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "79fa55608c89f97ed52174923c28a64c");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // An empty string counts as missing, so an empty value is looked up again on each call;
        // once parsed is true the parse step returns at once and only ChannelCache is consulted.
        if (!StringUtil.isNullOrEmpty(umengChannel)) {
            return umengChannel;
        }
        // Called for its side effect on the static fields; its return value is ignored here.
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(umengChannel)) {
            // Falls back to the value ChannelCache holds, keeping it in the field so a non-empty
            // result becomes a cache hit on the next call.
            umengChannel = ChannelCache.getUmengChannel();
        }
        return umengChannel;
    }

    /**
     * Same lookup order as getUmengChannel: field, then one parse, then ChannelCache.
     */
    public static String getUnionExtraInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "9b351a51f21cc1066b984134739cfc5a");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!StringUtil.isNullOrEmpty(unionExtraInfo)) {
            return unionExtraInfo;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(unionExtraInfo)) {
            unionExtraInfo = ChannelCache.getUnionExtraInfo();
        }
        return unionExtraInfo;
    }

    /**
     * Same lookup order as getUmengChannel; parseChannelFromApk is the only place in this class
     * that saves a channel to ChannelCache.
     */
    public static String getChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3890ef48634ddf2c8917554905d8d735");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!StringUtil.isNullOrEmpty(channel)) {
            return channel;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(channel)) {
            channel = ChannelCache.getChannel();
        }
        return channel;
    }

    /**
     * Same lookup order as getUmengChannel, for the trimmed attribution extra JSON text.
     */
    public static String getAttributionExtra() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "974882c4b80e84519fb11d96a510aca4");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!StringUtil.isNullOrEmpty(attributionExtra)) {
            return attributionExtra;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(attributionExtra)) {
            attributionExtra = ChannelCache.getAttributionExtra();
        }
        return attributionExtra;
    }

    /**
     * Not cached, so the union extra JSON is parsed on every call. Example: union extra
     * {"extra":{"unsec_extra_info":{"a":1}}} returns {"a":1}. If unsec_extra_info holds a string
     * instead of an object, optJSONObject yields null and "" is returned.
     */
    public static String getUnsecExtraInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "dae1c44876dc6964782cd773d160e321");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String unionExtra = getUnionExtraInfo();
        String empty = "";
        if (!StringUtil.isNullOrEmpty(unionExtra)) {
            try {
                JSONObject extraObject = new JSONObject(unionExtra.trim()).optJSONObject("extra");
                if (extraObject != null) {
                    JSONObject unsecExtraObject = extraObject.optJSONObject(UNSEC_EXTRA_INFO_KEY);
                    if (unsecExtraObject != null) {
                        return unsecExtraObject.toString();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the method then returns "".
                e.printStackTrace();
            }
        }
        return empty;
    }

    /**
     * Reads extra.sec_extra_info from the union extra. A missing key gives "" from optString,
     * which the empty check above treats as not yet computed, so the lookup is repeated on the
     * next call.
     */
    public static String getSecExtraInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e3bddd3b21633fda65de1499c69f0696");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!StringUtil.isNullOrEmpty(secExtraInfo)) {
            return secExtraInfo;
        }
        String unionExtra = getUnionExtraInfo();
        if (!StringUtil.isNullOrEmpty(unionExtra)) {
            try {
                JSONObject extraObject = new JSONObject(unionExtra.trim()).optJSONObject("extra");
                if (extraObject != null) {
                    // optString turns a non-string value, such as a nested object or a number,
                    // into its text form.
                    secExtraInfo = extraObject.optString(SEC_EXTRA_INFO_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String cached = secExtraInfo;
        // secExtraInfo is still null when the union extra was empty or its JSON failed to parse,
        // so callers always get a non-null string.
        return cached == null ? "" : cached;
    }

    /**
     * Unlike sec_extra_info, the ticket is read from the top level of the union extra, not from
     * its "extra" object. Example: {"ticket":"t1"} gives "t1".
     */
    public static String getTicketId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e8b83e1a07c4474da458997ef390674d");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!StringUtil.isNullOrEmpty(ticketId)) {
            return ticketId;
        }
        String unionExtra = getUnionExtraInfo();
        if (!StringUtil.isNullOrEmpty(unionExtra)) {
            try {
                ticketId = new JSONObject(unionExtra.trim()).optString("ticket");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String cached = ticketId;
        return cached == null ? "" : cached;
    }

    /**
     * Double-checked on parsed so that only one thread does the parse. Returns the umeng channel
     * found by this call, or "" when parsing already happened or the extra had none.
     */
    private static String parseChannelFromApk() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0dc3c73729688816ebf660e7bb5b198e");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String umengChannelFromApk = "";
        if (!parsed) {
            synchronized (ApkChannelUtils.class) {
                // Rechecked under the class lock because another thread may have completed the
                // parse while this one waited.
                if (!parsed) {
                    ALogger.i(TAG, "[osdk_parse]parseChannelFromApk");
                    final long currentTimeMillis = System.currentTimeMillis();
                    final Context appContext = CommonCoreData.getInstance().getAppContext();
                    // Installed on every parse so the reader resolves the APK path through
                    // getApkPath's fallback chain: provider, main-process service,
                    // ApplicationInfo.
                    HumeChannelReader.setApkPathProvider(new ApkPathProvider() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // jaldalix.common.host.ApkPathProvider
                        public String getApkPath(Context context) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "0ae41a6b90c844c51908f0349216e011");
                            if (proxy != null) {
                                return (String) proxy.result;
                            }
                            return ApkChannelUtils.getApkPath(context);
                        }
                    });
                    attributionExtra = HumeChannelReader.getExtra(appContext);
                    channel = HumeChannelReader.getChannel(appContext);
                    // Only a non-empty channel is saved, so an empty parse never overwrites a
                    // channel cached earlier.
                    if (!StringUtil.isNullOrEmpty(channel)) {
                        ChannelCache.saveChannel(channel);
                    }
                    ALogger.i(TAG, "[osdk_parse]HumeSDK.getExtra: " + attributionExtra + ", HumeSDK.getChannel: " + channel);
                    // An extra of "{}" is treated like no extra at all, so it is neither cached
                    // nor searched for a channel.
                    if (attributionExtra != null && EMPTY_JSON.equals(attributionExtra.trim())) {
                        ALogger.i(TAG, "[osdk_parse] attribution ex is a null json object");
                        attributionExtra = "";
                    }
                    // Example: extra {"union_extra_info":"{\"meta_umeng_channel\":\"c1\"}"} has no
                    // top-level channel, so the nested string is parsed, umengChannel becomes c1,
                    // and unionExtraInfo becomes the nested string.
                    if (!StringUtil.isNullOrEmpty(attributionExtra)) {
                        String trim = attributionExtra.trim();
                        attributionExtra = trim;
                        ChannelCache.saveAttributionExtra(trim);
                        String unionExtra = "";
                        try {
                            JSONObject json = new JSONObject(attributionExtra);
                            umengChannelFromApk = json.optString(META_UMENG_CHANNEL_KEY);
                            // fall back to the channel nested in the union extra info
                            if (StringUtil.isNullOrEmpty(umengChannelFromApk)) {
                                unionExtra = json.optString(UNION_EXTRA_INFO_KEY);
                                umengChannelFromApk = new JSONObject(unionExtra.trim()).optString(META_UMENG_CHANNEL_KEY);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        if (umengChannelFromApk == null) {
                            umengChannelFromApk = "";
                        }
                        if (!StringUtil.isNullOrEmpty(umengChannelFromApk)) {
                            umengChannel = umengChannelFromApk;
                            ChannelCache.saveUmengChannel(umengChannelFromApk);
                        }
                        // Without a nested union string, the whole attribution extra serves as the
                        // union extra, so ticket and extra are then read from its top level.
                        if (!StringUtil.isNullOrEmpty(unionExtra)) {
                            unionExtraInfo = unionExtra.trim();
                        } else {
                            unionExtraInfo = attributionExtra;
                        }
                        if (!StringUtil.isNullOrEmpty(unionExtraInfo)) {
                            ChannelCache.saveUnionExtraInfo(unionExtraInfo);
                        }
                    }
                    // Measures the parse alone; the report below runs later and is not counted.
                    final long duration = System.currentTimeMillis() - currentTimeMillis;
                    final String parsedUmengChannel = umengChannelFromApk;
                    // The report may open the APK file to check its signing block, so it runs on
                    // the disk executor rather than on the caller's thread. It reads the
                    // attributionExtra field when the task runs, not when it is queued.
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8f8c98cb18e4f3c4d34c3c456f7525d1") != null) {
                                return;
                            }
                            ApkChannelUtils.reportParseResult(appContext, parsedUmengChannel, ApkChannelUtils.attributionExtra, duration);
                        }
                    });
                    ALogger.i(TAG, "[osdk_parse]parseChannelFromApk end, " + duration + "|" + umengChannel + "|" + ticketId + "|" + attributionExtra);
                    // Set only after every field is assigned; if anything above throws, parsed
                    // stays false and the next getter call retries the parse.
                    parsed = true;
                }
            }
        }
        return umengChannelFromApk;
    }

    /**
     * Picks the fail_status. A channel found gives 0. Otherwise a non-empty extra gives 6 if it is
     * valid JSON and 1 if not, and an empty extra takes the signing-block check's code. Example:
     * channel "" and extra "abc" give status 1 with fail_msg "abc".
     */
    public static void reportParseResult(Context context, String parsedChannel, String extra, long duration) {
        int i;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, parsedChannel, extra, new Long(duration)}, null, changeQuickRedirect, true, "5996fabee1a2143a04f65cda0e3776ad");
        if (proxy != null) {
            return;
        }
        String failMsg = "";
        if (StringUtil.isNullOrEmpty(parsedChannel)) {
            if (StringUtil.isNullOrEmpty(extra)) {
                Pair<Integer, String> result = verifyApkSigningBlockResult(context);
                i = ((Integer) result.first).intValue();
                failMsg = (String) result.second;
                // The signing block passed its check yet no extra came out, so this is reported as
                // 2 rather than as success.
                if (i == 0) {
                    i = 2;
                }
            } else {
                i = !isValidJson(extra.trim()) ? 1 : 6;
                failMsg = extra.trim();
            }
        } else {
            i = 0;
        }
        sendParseResultEvent(i, failMsg, duration);
        ALogger.i(TAG, "[osdk_parse]sendParseResultEvent, " + i + "|" + failMsg + "|" + duration);
    }

    /**
     * Builds the parse_channel_result event; result is "success" only for status 0, and
     * fail_status carries the numeric code in every case.
     */
    private static void sendParseResultEvent(int status, String message, long duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), message, new Long(duration)}, null, changeQuickRedirect, true, "a7c3ec4d6cc48332d294b93672fe9c40") != null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("result", status == 0 ? "success" : "fail");
            event.put("fail_status", status);
            event.put("fail_msg", message);
            event.put("duration", duration);
        } catch (JSONException unused) {
        }
        CommonCoreData.getInstance().sendLog("parse_channel_result", event);
    }

    /**
     * Only a JSON object counts as valid; a JSON array or a bare value returns false.
     */
    private static boolean isValidJson(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "1b8dc0f9f16f2d7be0d221ca68b6b696");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            new JSONObject(str);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Turns the check into (code, message): (0, "") when it passes, otherwise the code and message
     * carried by the CodedException.
     */
    private static Pair<Integer, String> verifyApkSigningBlockResult(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "265344868d98456fc8e47c9b5c8fade9");
        if (proxy != null) {
            return (Pair) proxy.result;
        }
        try {
            verifyApkSigningBlock(context);
            return new Pair<>(0, "");
        } catch (CodedException e) {
            e.printStackTrace();
            return new Pair<>(Integer.valueOf(e.code), e.getMessage());
        }
    }

    /**
     * Throws a CodedException with code 3 when no signing block is found, 4 on an I/O error, 5
     * when neither of the checked ids is present, and 6 for anything else. A non-null proxy result
     * makes it return without throwing, which the caller treats as a pass.
     */
    private static void verifyApkSigningBlock(Context context) throws CodedException {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b13a4a2058948639a027d066ced0383b") != null) {
            return;
        }
        // block ids looked up in the APK signing block; only the first two are checked
        int[] blockIds = {-1721342362, 1903654775, 1903654776};
        FileChannel fileChannel = null;
        RandomAccessFile randomAccessFile = null;
        try {
            try {
                String apkPath = getApkPath(context);
                // A null path from getApkPath makes this constructor throw NullPointerException,
                // which ends up as code 6.
                randomAccessFile = new RandomAccessFile(apkPath, "r");
                fileChannel = randomAccessFile.getChannel();
                // Reads the id-to-value map from the first element of the pair that
                // findApkSigningBlock returns.
                Map<Integer, ByteBuffer> idValues = ApkSigningBlockUtils.getIdValues(ApkSigningBlockUtils.findApkSigningBlock(fileChannel).first);
                if (!idValues.containsKey(Integer.valueOf(blockIds[0])) && !idValues.containsKey(Integer.valueOf(blockIds[1]))) {
                    // The message lists the ids that were found, which helps when diagnosing a
                    // failed parse.
                    throw new CodedException(5, "existing block id" + idValues.keySet());
                }
            } catch (IOException e) {
                throw new CodedException(4, e.getMessage());
            } catch (SigningBlockNotFoundException e) {
                throw new CodedException(3, e.getMessage());
            } catch (CodedException e) {
                // Rethrown as-is so that code 5 is not rewrapped as 6 by the Throwable catch
                // below.
                throw e;
            } catch (Throwable th) {
                throw new CodedException(6, th.getMessage());
            }
        } finally {
            // Close errors are ignored so they cannot replace the coded exception already being
            // thrown.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException unused) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Tries ApkChannelFileProvider.apkPath first, then the main-process service when
     * singleProcessLevel is at least 1, then ApplicationInfo.sourceDir. May return null.
     */
    public static String getApkPath(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "af2586296a6993582b0db534dc0b11e1");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String apkPath = ApkChannelFileProvider.apkPath;
        ALogger.i(TAG, "apk path from provider " + apkPath);
        if (StringUtil.isNullOrEmpty(apkPath)) {
            // Read from ConfigManager once and then kept, so later config changes do not affect
            // this process.
            if (singleProcessLevel == null) {
                singleProcessLevel = ConfigManager.getInstance().channelConfig.singleProcessLevel;
            }
            if (singleProcessLevel.intValue() >= 1) {
                apkPath = getApkPathFromMainProcess(context);
                ALogger.i(TAG, "apk path from single process " + apkPath);
            }
            if (StringUtil.isNullOrEmpty(apkPath)) {
                try {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo == null) {
                        // A null ApplicationInfo returns at once, skipping the log line below.
                        return null;
                    }
                    apkPath = applicationInfo.sourceDir;
                } catch (Throwable unused) {
                }
                ALogger.i(TAG, "apk path from application info " + apkPath);
            }
        }
        return apkPath;
    }

    /**
     * Works only in the main process. The first call creates the controller, binds the service and
     * returns null, because the answer arrives asynchronously. Later calls return the controller's
     * stored string once it is non-empty. Until then they return null without binding again.
     */
    private static String getApkPathFromMainProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "31c43e44b71540662aa2b58a9180b6a5");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (!ProcessUtils.isInMainProcess(context)) {
            return null;
        }
        SingleProcessController controller = singleProcessController;
        if (controller != null && !StringUtil.isNullOrEmpty(controller.channel)) {
            return singleProcessController.channel;
        }
        // A controller already exists but holds no answer, either still waiting or given an empty
        // one, so no second bind is made.
        if (singleProcessController != null) {
            return null;
        }
        SingleProcessController newController = new SingleProcessController();
        singleProcessController = newController;
        newController.bindService(context, new ChannelParseListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // jaldalix.common.host.ApkChannelUtils.ChannelParseListener
            public void onChannelParsed(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "27c1e340825358be6831facda812aba3") != null) {
                    return;
                }
                // a path arrived from the service, so allow parsing again
                if (!StringUtil.isNullOrEmpty(str)) {
                    // The next getter call that finds an empty field then parses again, and this
                    // time this method can return the stored path.
                    ApkChannelUtils.parsed = false;
                }
            }
        });
        return null;
    }

    /**
     * Returns the top-level attribution keys minus union_extra_info and extra. Example:
     * {"click_id":"12","extra":{}} gives {click_id=12}. Nested values stay JSON objects or arrays,
     * and an empty or unparsable extra gives an empty map.
     */
    public static HashMap<String, Object> getAdAttribution() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4aedf37207526a5e09410623730701bc");
        if (proxy != null) {
            return (HashMap) proxy.result;
        }
        HashMap<String, Object> parseJsonToMap = parseJsonToMap(getAttributionExtra());
        if (parseJsonToMap != null && parseJsonToMap.size() > 0 && parseJsonToMap.containsKey(UNION_EXTRA_INFO_KEY)) {
            parseJsonToMap.remove(UNION_EXTRA_INFO_KEY);
        }
        if (parseJsonToMap != null && parseJsonToMap.size() > 0 && parseJsonToMap.containsKey("extra")) {
            parseJsonToMap.remove("extra");
        }
        return parseJsonToMap == null ? new HashMap<>() : parseJsonToMap;
    }

    /**
     * True when click_id consists only of digits, or when outer_extra parses to JSON with
     * is_data_check equal to 1. Example: click_id "12345" gives true, while "ab12" with no
     * outer_extra gives false. An outer_extra that is not JSON throws, so the result is false even
     * when click_id is numeric.
     */
    public static boolean isDataCheck() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "cb1bae2e8c6412529f0300317504a9f1");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String extra = getAttributionExtra();
        boolean dataCheck = false;
        if (StringUtil.isNullOrEmpty(extra)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(extra);
            String clickId = json.optString(CLICK_ID_KEY, "");
            String outerExtra = json.optString(OUTER_EXTRA_KEY, "");
            JSONObject outerExtraJson = null;
            if (!StringUtil.isNullOrEmpty(outerExtra)) {
                outerExtraJson = new JSONObject(outerExtra);
            }
            int optInt = outerExtraJson != null ? outerExtraJson.optInt(IS_DATA_CHECK_KEY, 0) : 0;
            ALogger.w(TAG, "[osdk_parse]is data check, clickId: " + clickId + ", outExtra: " + outerExtra + ", isDataCheck: " + optInt);
            if ((!StringUtil.isNullOrEmpty(clickId) && isAllDigits(clickId)) || optInt == 1) {
                dataCheck = true;
            }
            return dataCheck;
        } catch (Exception e) {
            ALogger.w(TAG, "[osdk_parse]is data check error!", e);
            return false;
        }
    }

    /**
     * Empty or null gives false. Character.isDigit accepts any Unicode decimal digit, not only
     * ASCII 0-9.
     */
    private static boolean isAllDigits(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "4567cf66607b8a51bf485da13894ba95");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (StringUtil.isNullOrEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the top-level entries as json.get returns them, so a JSON null becomes
     * JSONObject.NULL. Returns null for empty input or a parse failure, never an empty map.
     */
    private static HashMap<String, Object> parseJsonToMap(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "24e82508dd5a11d4d6b7e528cfe087e4");
        if (proxy != null) {
            return (HashMap) proxy.result;
        }
        if (StringUtil.isNullOrEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> keys = json.keys();
            HashMap<String, Object> hashMap = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next();
                hashMap.put(next, json.get(next));
            }
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes a one-shot binding to ApkChannelService: it stores the string the service returns in
     * channel, notifies the listener, then unbinds.
     */
    public static class SingleProcessController {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String channel;
        public ApkSourceDirFetcher remoteService;
        /**
         * Held weakly because the controller lives in a static field; if the context is collected
         * before the answer arrives, the unbind is skipped.
         */
        private WeakReference<Context> mContextRef;
        public ChannelParseListener parseListener;
        private ServiceConnection serviceConnection = new ServiceConnection() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                if (PatchProxy.proxy(new Object[]{componentName, iBinder}, this, changeQuickRedirect, false, "f036cb7077c141ff155b8011dd9a816f") != null) {
                    return;
                }
                SingleProcessController.this.remoteService = ApkSourceDirFetcher.ApkSourceDirFetcherStub.asInterface(iBinder);
                try {
                    SingleProcessController controller = SingleProcessController.this;
                    // The listener is notified before unbinding, so parsed is reset as soon as the
                    // answer is stored.
                    controller.channel = controller.remoteService.getApkSourceDir();
                    if (SingleProcessController.this.parseListener != null) {
                        SingleProcessController.this.parseListener.onChannelParsed(SingleProcessController.this.channel);
                    }
                    ALogger.i(ApkChannelUtils.TAG, "SingleProcessController return " + SingleProcessController.this.channel);
                    SingleProcessController.this.unbindService(this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        private SingleProcessController() {
        }

        public void bindService(Context context, ChannelParseListener channelParseListener) {
            if (PatchProxy.proxy(new Object[]{context, channelParseListener}, this, changeQuickRedirect, false, "2ab342ddff1c1f7cd7afd2091b69ed1c") != null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, ApkChannelService.class);
            // BIND_AUTO_CREATE starts the service if it is not running.
            context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.mContextRef = new WeakReference<>(context);
            this.parseListener = channelParseListener;
        }

        public void unbindService(ServiceConnection connection) {
            if (PatchProxy.proxy(new Object[]{connection}, this, changeQuickRedirect, false, "2f70a4c8b231890661484336e170cc24") != null) {
                return;
            }
            // mContextRef is set in bindService, so this must not run before bindService has been
            // called.
            Context context = this.mContextRef.get();
            if (connection != null && context != null) {
                ALogger.i(ApkChannelUtils.TAG, "unbindService");
                context.unbindService(connection);
            }
        }
    }

    /**
     * Receives the string the service returned, which may be null or empty.
     */
    public interface ChannelParseListener {
        void onChannelParsed(String str);
    }

    private static final String META_UMENG_CHANNEL_KEY = "meta_umeng_channel";
    private static final String TICKET_KEY = "ticket";
    private static final String EXTRA_KEY = "extra";
    private static final String UNSEC_EXTRA_INFO_KEY = "unsec_extra_info";
    private static final String UNION_EXTRA_INFO_KEY = "union_extra_info";
    private static final String SEC_EXTRA_INFO_KEY = "sec_extra_info";
    private static final String SEC_EXTRA_INFO_KEY_ALT = "sec_extra_info";
    private static final String EMPTY_JSON = "{}";
    private static final String CLICK_ID_KEY = "click_id";
    private static final String CLICK_ID_NATURE_KEY = "click_id_nature";
    private static final String OUTER_EXTRA_KEY = "outer_extra";
    private static final String IS_DATA_CHECK_KEY = "is_data_check";
    private static final int ERROR_PENDING = 1;
    /**
     * Status codes reported as fail_status, where 0 means success. Codes 3 to 5 come from
     * verifyApkSigningBlock, and 6 is used both for a valid-JSON extra without a channel and for
     * an unexpected error in the block check.
     */
    public static final int ERROR_INVALID_JSON = 1;
    public static final int ERROR_NO_CHANNEL = 2;
    public static final int ERROR_BLOCK_READ = 3;
    public static final int ERROR_IO = 4;
    public static final int ERROR_BLOCK_MISSING = 5;
    public static final int ERROR_UNKNOWN = 6;
    /**
     * Derived values filled lazily; an empty string is treated as not yet computed.
     */
    private static String ticketId;
    private static String secExtraInfo;
    private static String unionExtraInfo;
    /**
     * Boxed so that null can mean the config has not been read yet.
     */
    private static Integer singleProcessLevel;
    private static SingleProcessController singleProcessController;
    /**
     * Set true after one parse and reset to false by the main-process listener, so the parse can
     * run again.
     */
    public static boolean parsed;
    /**
     * Public because the queued report task reads it directly when it runs.
     */
    public static String attributionExtra;
    private static String channel;
    private static String umengChannel;
    private static final String TAG = "ApkChannelUtils";
    public static ChangeQuickRedirect changeQuickRedirect;
}
