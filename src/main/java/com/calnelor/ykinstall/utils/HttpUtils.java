package com.calnelor.ykinstall.utils;

import android.util.Log;

import com.yk.nohttp.NoHttp;
import com.yk.nohttp.RequestMethod;
import com.yk.nohttp.rest.SimpleResponseListener;
import com.yk.nohttp.rest.StringRequest;
import com.calnelor.ykinstall.model.InstallModel;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

/**
 * Builds the device-install report in two shapes: a JSON object and a protobuf request posted to
 * the tracker.
 */
public class HttpUtils {

    /**
     * Returns the JSON object even if a put fails part way; the fields added before the failure
     * stay in it and the rest are missing.
     */
    public static JSONObject getJsonData(InstallModel model, String appId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AppId", appId);
            jsonObject.put("ChannelBlock", model.channelBlock);
            jsonObject.put("SystemType", model.systemType);
            //有的鸿蒙系统返回harmonyos,统一替换为android
            String resultSystemVersion = "android" + " " + model.systemVersion;
            resultSystemVersion = resultSystemVersion.toLowerCase().replace("harmonyos", "android");
            jsonObject.put("SystemVersion", resultSystemVersion);
            //语言代码要小写
            jsonObject.put("Language", model.language.toLowerCase().replace("_", "-"));
            //最大值在前面, dp值
            String screenResolution = "";
            // Puts the larger side first, so portrait and landscape give the same value, e.g.
            // 800x360 and 360x800 both become "800,360".
            if (model.heightDp > model.widthDp) {
                screenResolution = model.heightDp + "," + model.widthDp;
            } else {
                screenResolution = model.widthDp + "," + model.heightDp;
            }
            jsonObject.put("ScreenResolution", screenResolution);

            //cpu核数
            jsonObject.put("HardwareConcurrency", model.cpuCount);
            // The offset is sent without its sign, so UTC+8 and UTC-8 both give 480; Timezone
            // carries the zone ID.
            jsonObject.put("TimezoneOffset", Math.abs(model.timezoneOffset));
            jsonObject.put("Timezone", model.timezone);
            //像素比
            jsonObject.put("PixelRatio", SystemUtils.decimalFormat(model.pixelDensity));
            jsonObject.put("ApkInstallTime", model.apkInstallTime);
            // Manufacturer and model are joined with one space and lowercased, e.g. "Xiaomi" and
            // "M2102" give "xiaomi m2102".
            jsonObject.put("PhoneBrand", (model.manufacturer + " " + model.phoneModel).toLowerCase());
            jsonObject.put("InternalIp", model.internalIp);
            jsonObject.put("TimeMode", model.timeMode);
            jsonObject.put("ColorMode", model.colorMode);
            jsonObject.put("BatteryLevel", model.batteryLevel);
            jsonObject.put("BatteryMode", model.batteryMode);
            jsonObject.put("DeviceId", model.deviceId);
            return jsonObject;
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Sends the same fields as getJsonData, without TimeMode and with an empty CustomParam. The
     * request is queued asynchronously and the listener gets the result.
     */
    public static void postInstallData(InstallModel model, String appId, SimpleResponseListener<String> responseListener) {
        try {
            // This version and resolution normalisation must match getJsonData so both formats
            // report the same values.
            String resultSystemVersion = "android" + " " + model.systemVersion;
            resultSystemVersion = resultSystemVersion.toLowerCase().replace("harmonyos", "android");
            //最大值在前面
            String screenResolution = "";
            if (model.heightDp > model.widthDp) {
                screenResolution = model.heightDp + "," + model.widthDp;
            } else {
                screenResolution = model.widthDp + "," + model.heightDp;
            }

            Device.DeviceReq request = Device.DeviceReq.newBuilder()
                    .setAppId(appId)
                    .setSystemType(model.systemType)
                    .setSystemVersion(resultSystemVersion)
                    .setLanguage(model.language.toLowerCase().replace("_", "-"))
                    .setScreenResolution(screenResolution)
                    .setHardwareConcurrency(model.cpuCount)
                    .setTimezoneOffset(Math.abs(model.timezoneOffset))
                    .setTimezone(model.timezone)
                    .setPixelRatio(SystemUtils.decimalFormat(model.pixelDensity))
                    .setApkInstallTime(model.apkInstallTime)
                    .setPhoneBrand((model.manufacturer + " " + model.phoneModel).toLowerCase())
                    .setInternalIp(model.internalIp)
                    .setColorMode(model.colorMode)
                    .setBatteryLevel(model.batteryLevel)
                    .setBatteryMode(model.batteryMode)
                    .setDeviceId(model.deviceId)
                    .setCustomParam("")
                    .setChannelBlock(model.channelBlock)
                    .build();
            // The tracker's address is a setting (system property ykinstall.tracker).
            String path = System.getProperty("ykinstall.tracker", "http://127.0.0.1:8765") + "/api/v1/open";
            Log.d("InstallSdk", "path = " + path);
            // The protobuf bytes are wrapped in the ProtoUtils header before posting. That call
            // changes the first and last bytes of the array passed to it.
            byte[] pData = ProtoUtils.makeStreamByte(request.toByteArray());
            ByteArrayInputStream buffer = new ByteArrayInputStream(pData);
            StringRequest stringRequest = new StringRequest(path, RequestMethod.POST);
            stringRequest.setDefineRequestBody(buffer, "application/octet-stream");
            // The request goes on the shared NoHttp queue with what 0 as the first argument. Build
            // or send errors are swallowed, so the listener may never be called.
            NoHttp.getRequestQueueInstance().add(0, stringRequest, responseListener);
        } catch (Exception e) {
        }

    }

}
