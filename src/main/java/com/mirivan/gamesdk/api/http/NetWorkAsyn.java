/*
 * Runs one GET request through ConnectHelper on a background thread and reports the result to an
 * OnRequestResult callback on the UI thread. Call setMethod and setmResult before execute. The
 * method string is passed to httpRequest and comes back to the callback as its type.
 */
package com.mirivan.gamesdk.api.http;

import android.content.Context;
import android.os.AsyncTask;

import com.mirivan.gamesdk.api.util.JSONUtil;

/**
 * <pre>
 * 本类侧重于处理与网络相关的操作;
 * 注意本类只处理请求接口为get类型的.这里将网络连接的处理委托给了工具类
 * </pre>
 */
public class NetWorkAsyn extends AsyncTask<String, Void, String> {

    private static String TAG = "NetWorkAsyn";

    private OnRequestResult mResult;


    public void setmResult(OnRequestResult mResult) {
        this.mResult = mResult;
    }

    private ConnectHelper conn = ConnectHelper.getInstance();
    private Context mContext;
    // //////////////////////////非接口变量，以下//////////

    /**
     * 标识是否显示提示框
     */
    private boolean isShowDialog;
    private String method;

    public NetWorkAsyn(Context context) {
        super();
        this.mContext = context;
        isShowDialog = true;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    @Override
    protected String doInBackground(String... params) {
        method = getMethod();
        if (mContext == null) {
            return "10002";
        }
        // All execute arguments are forwarded to httpRequest as the request parameters.
        return conn.httpRequest(mContext, method, params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {

        // A cancelled task reports nothing to the callback.
        if(isCancelled()){
            return;
        }
        super.onPostExecute(result);
        if (mResult != null) {
            // Fixed result strings are mapped before any JSON parsing: "10000" and "10001" give
            // code -1, and "10002", which is also returned above when the context is null, gives
            // -2. Any other result is parsed by JSONUtil.getJSONCode for its code.
            if("10001".equals(result)||"10000".equals(result)){
                mResult.onRequest(method,-1,result);
            }else {
                if("10002".equals(result)){
                    mResult.onRequest(method,-2,result);
                }else{
                    int code = JSONUtil.getJSONCode(result);
                    if(mResult!=null){
                        mResult.onRequest(method,code,result);
                    }
                }
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 设置不显示进度提示框
     */
    public void setNotShow() {
        this.isShowDialog = false;
    }

}
