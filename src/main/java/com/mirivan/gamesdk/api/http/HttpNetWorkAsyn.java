/*
 * Runs a ConnectHelper GET for the full URL passed as the first execute argument on a background
 * thread. On the UI thread it then maps the result to a code for OnRequestResult: -1 for "10000"
 * or "10001", -2 for "10002", otherwise the code JSONUtil extracts from the body.
 */
package com.mirivan.gamesdk.api.http;

import android.content.Context;
import android.os.AsyncTask;

import com.mirivan.gamesdk.api.util.JSONUtil;

/**
 * 封装来自网络的请求
 *
 */
public class HttpNetWorkAsyn extends AsyncTask<String, Void, String> {
	private static String TAG = "NetWorkAsyn";
	private Context mContext;
	private ConnectHelper conn = ConnectHelper.getInstance();
	private OnRequestResult mResult;

	public void setmResult(OnRequestResult mResult) {
		this.mResult = mResult;
	}

	public HttpNetWorkAsyn(Context con) {
		mContext = con;
	}

	@Override
	protected String doInBackground(String... params) {
		// Without a context no request is sent, and "10002" is reported as the -2 case.
		if (mContext == null)
			return "10002";

		return conn.httpRequest(mContext, params[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// A cancelled task never calls the listener.
		if (isCancelled())
			return;

		super.onPostExecute(result);

		if (mResult != null) {
			if ("10001".equals(result)  || "10000".equals(result))
				mResult.onRequest(null, -1, result);// 网络出错
			else if ("10002".equals(result)) {
				mResult.onRequest(null, -2, result);// 没有完成处理
			} else {
				// For a real body, the code that JSONUtil.getJSONCode reads from the JSON becomes
				// the callback's numeric argument.
				int totalCount = JSONUtil.getJSONCode(result);
				if (mResult != null) {
					mResult.onRequest(null, totalCount, result);

				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
