/*
 * Runs one POST request through ConnectHelper on a background thread and passes the result to an
 * OnRequestResult callback on the UI thread. It works like the GET task: set the method and the
 * callback before execute, and the method string comes back to the callback as its type.
 */
package com.mirivan.gamesdk.api.http;

import android.content.Context;
import android.os.AsyncTask;

import com.mirivan.gamesdk.api.util.JSONUtil;

/**
 * <pre>
 * 本类侧重于处理与网络相关的操作;
 * 注意本类只处理请求接口为post类型的.这里将网络连接的处理委托给了工具类
 * </pre>
 * 
 */
public class NetWorkPostAsyn extends AsyncTask<String, Void, String> {
    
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

    /**
     * 
     * @param context
     */
    public NetWorkPostAsyn(Context context) {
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
        if(mContext==null){
            return "10002";
        }
        // Only the first execute argument is passed to httpPostRequest; at least one is needed,
        // since params[0] is read without a check.
        return conn.httpPostRequest(mContext, method,params[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        if(isCancelled()){
            return;
        }
        super.onPostExecute(result);
        if (mResult != null) {
            // Same mapping as the GET task: "10000" or "10001" give -1, "10002" gives -2, and any
            // other result is treated as JSON whose code JSONUtil.getJSONCode extracts.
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
