/*
 * Posts a JSON request for real-name exchange info and maps the reply to a VerifiedExchangeModel
 * wrapped in an OpenResult. fetchDto validates both inputs, sends source_from in the body with the
 * access token in two headers, and reads the model's fields from the reply's data object. Failures
 * become result codes: -10000 for bad input, and -3 for a failed request or a missing data object.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.data.remote.api;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVerifiedExchangeApi {
    private static final String TAG = "OpenVerifiedExchangeApi";
    private static final String BASE_URL = "https://open-client.douyin.com";
    private static final String BASE_BOE_URL = "http://open-client-boe.douyin.com";
    private static final String PATH = "/aweme/v1/open/auth/info/real_name";

    public OpenResult<VerifiedExchangeModel> fetchDto(String accessToken,String sourceFrom) {
        // An empty access token or source stops the call before any network work, with -10000.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e(TAG, "requestVerifiedExchange accessToken is empty");
            return new OpenResult<>(-10000,"params error");
        }
        if (TextUtils.isEmpty(sourceFrom)) {
            LogUtils.e(TAG, "requestVerifiedExchange sourceFrom is empty");
            return new OpenResult<>(-10000,"params error");
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access-token", accessToken);
        // The same access token goes into both headers.
        headerMap.put("bd-ticket-guard-target", accessToken);
        JSONObject json = new JSONObject();
        try {
            json.put("source_from", sourceFrom);
        } catch (JSONException e) {
            LogUtils.e(TAG, "request json body construct fail");
            return new OpenResult<>(-10000,e.getMessage());
        }
        // The request always targets BASE_URL, and postJson hands back the response directly, so
        // the launcher calls this from a ThreadUtils task.
        OpenHostResponse response = OpenNetworkManager.with(DouYinSdkContext.inst().getContext()).postJson(BASE_URL + PATH, json, headerMap);
        if (response == null || !response.isSuccessful() || response.body == null) {
            LogUtils.e(TAG, "request verified exchange data error");
            return new OpenResult<>(-3,"Network error");
        }
        final JSONObject rspJson = response.body.jsonBody();
        // optJSONObject returns null when data is absent or not an object; the first optString
        // then throws the NullPointerException caught below, which gives -3.
        JSONObject dataJson = rspJson.optJSONObject("data");
        try {
            String clientName = dataJson.optString("client_name");
            String clientIcon = dataJson.optString("client_icon");
            String sourceName = dataJson.optString("source_name");
            String sourceIcon = dataJson.optString("source_icon");
            String idCode = dataJson.optString("id_code");
            String name = dataJson.optString("name");
            String clientType = dataJson.optString("client_type");
            String clientAppType = dataJson.optString("client_app_type");
            // enable is read as a string, so only a case-insensitive "true" sets it. A JSON
            // boolean true also works, since optString renders it as "true".
            Boolean  enable=dataJson.optString("enable").equalsIgnoreCase("true")?true:false;
            String[] desc = toStringArray(dataJson.optJSONArray("desc"));
            VerifiedExchangeModel verifiedExchangeModel = new VerifiedExchangeModel(clientName,
                    clientIcon, sourceName, sourceIcon, idCode, name,"",clientType,clientAppType,enable,desc);
            return new OpenResult<>(0,"success",verifiedExchangeModel);
        } catch (NullPointerException e) {
            LogUtils.e(TAG, "verified exchange data opt error");
            return new OpenResult<>(-3,"verified exchange data opt error");
        }
    }

    /**
     * A missing desc array becomes an empty array rather than null. Each element goes through
     * optString, so non-string entries become their string form.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] arr = new String[array.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = array.optString(i);
        }
        return arr;
    }
}
