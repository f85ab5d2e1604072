package com.obvivex.analyticssdk.action;

import android.content.Context;

import com.obvivex.analyticssdk.support.AliyunIpInfo;
import com.obvivex.analyticssdk.support.DataPackSet;
import com.obvivex.analyticssdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request to the collector. putData takes the DataPackSet to upload (type 1) or the host, the
 * expiry stamp and the signature of an address lookup (type 4); actionStart sends it on OkHttp's
 * threads and then tells the observers.
 */
public class ActionSupport {
    private static final MediaType MSGPACK = MediaType.get("application/x-msgpack");

    private final Context context;
    private final int type;
    private final List<ActionObserver> observers = new CopyOnWriteArrayList<>();
    private Object[] data;

    ActionSupport(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void putData(Object... data) {
        this.data = data;
    }

    public void addObserver(ActionObserver observer) {
        observers.add(observer);
    }

    public void actionStart() {
        Request request;
        try {
            request = request();
        } catch (Exception e) {
            notifyFailure(-1, String.valueOf(e));
            return;
        }
        if (request == null) {
            notifyFailure(-1, "no server address");
            return;
        }
        HttpHelper.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(-1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        notifyFailure(response.code(), text);
                    } else if (type == ActionService.TYPE_IP_LOOKUP) {
                        notifySuccess(saveHostIp(text));
                    } else {
                        notifySuccess(text);
                    }
                } catch (Exception e) {
                    notifyFailure(response.code(), String.valueOf(e));
                }
            }
        });
    }

    private Request request() throws IOException {
        if (type == ActionService.TYPE_UPLOAD) {
            HttpUrl url = HttpHelper.url(context, "collect");
            if (url == null) {
                return null;
            }
            byte[] bytes = ((DataPackSet) data[0]).toBytes();
            return new Request.Builder().url(url).post(RequestBody.create(MSGPACK, bytes)).build();
        }
        HttpUrl url = HttpHelper.url(context, "sign_d");
        if (url == null) {
            return null;
        }
        return new Request.Builder().url(url.newBuilder()
                .addQueryParameter("host", (String) data[0])
                .addQueryParameter("t", (String) data[1])
                .addQueryParameter("s", (String) data[2])
                .build()).build();
    }

    /**
     * The lookup answers {"host":..., "ips":[...]}; the first address is kept for the host.
     */
    private String saveHostIp(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        JSONArray ips = json.getJSONArray("ips");
        String ip = ips.getString(0);
        String host = json.optString("host", (String) data[0]);
        ResourceUtil.saveStringPreferences(context, host, ip);
        AliyunIpInfo.getInstance().getHostParams().put(host, ip);
        return ip;
    }

    private void notifySuccess(Object info) {
        for (ActionObserver observer : observers) {
            observer.onSuccess(info);
        }
    }

    private void notifyFailure(int code, String msg) {
        for (ActionObserver observer : observers) {
            observer.onFailure(code, msg);
        }
    }
}
