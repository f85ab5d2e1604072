/*
 * Runs one HTTP request on a new thread with HttpURLConnection and reports the outcome through an
 * ActionCallBack. doHttpAction opens the connection; packBaseConnection then sets the method and
 * timeouts, changeHeaders or a JSON default sets the headers, packConnectionBody writes any POST
 * body, and parseResponse reads the reply. The order matters because HttpURLConnection refuses
 * method and header changes once it is connected, and opening its output stream connects it.
 * Headers and the body are set beforehand through setHeaders and setPostRawContent, and the URL
 * and connection live in fields used by the worker thread.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.net.Uri;

import com.calnelor.platform.common.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpAction {

	/**
	 * Codes passed to onError: 600 for timeouts, 700 for any status other than 200 or 408, and 800
	 * for I/O failures.
	 */
	public static final int ERROR_CODE_TIME_OUT = 600;
	public static final int CONNECTION_CODE_NOT_RIGHT = 700;
	public static final int CONNECTION_IO_EXCEPTION = 800;
	public static final int HTTP_METHOD_GET = 1;
	public static final int HTTP_METHOD_POST = 2;

	/**
	 * Connect timeout is 15000 ms and read timeout is 25000 ms.
	 */
	public static final int HTTP_REQ_LIMIT_TIME = 15 * 1000;
	public static final int HTTP_RES_LIMIT_TIME = 25 * 1000;

	private URL mUrl;
	private HttpURLConnection mHttpURLConnection;
	private final Map<String, String> mHeaders = new HashMap<>();
	private final Context mContext;

	private static final String GET = "GET";
	private static final String POST = "POST";
	public String mPostRawContent;

	public HttpAction(Context context) {
		mContext = context;
	}

	public void setHeaders(Map<String, String> headers) {
		// putAll adds to the entries already held without clearing them, so headers from earlier
		// calls stay.
		mHeaders.putAll(headers);
	}

	/**
	 * 设置POST参数
	 * param params 请求参数
	 */
	public void setPostRawContent(String params) {

		// Written only for POST, as-is with no encoding.
		this.mPostRawContent = params;
	}

	public void doHttpAction(int type, String apiAddress, ActionCallBack callBack) {

		// All the work happens on this new thread, so every callback arrives off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					mUrl = new URL(apiAddress);
					SystemUtils.showAllLog(apiAddress, true);
					// An https URL yields an HttpsURLConnection, which is then used through the
					// plain HttpURLConnection field.
					if (mUrl.getProtocol().equalsIgnoreCase("https")) {
						HttpsURLConnection connection = (HttpsURLConnection) mUrl.openConnection();
						mHttpURLConnection = connection;
					} else {
						mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
					}
				/*
				 * 设置请求参数
				 */
					packBaseConnection(type);
				/*
				 * 设置请求头
				 */
                    if (mHeaders.size() > 0) {
                        changeHeaders(mHeaders);
                    } else {
                        // The JSON content type is used only when no headers were set at all; a
                        // header map without a content type sends none.
                        mHttpURLConnection.setRequestProperty("content-type", "application/json");
                    }
				/*
				 * 设置请求体
				 */
					packConnectionBody(type);
				/*
				 * 读取响应
				 */
					parseResponse(callBack);
				} catch (IOException e) {
					e.printStackTrace();
					SystemUtils.showAllLog("connection fail", true);
					// Failures while opening or configuring the connection, such as a malformed
					// URL (MalformedURLException is an IOException) or a failed body write, are
					// reported as 800.
					callBack.onError(CONNECTION_IO_EXCEPTION, "connection fail");
				}
			}
		}).start();
	}

	public void packConnectionBody(int type) throws IOException {

		// GET sends no body; for POST the raw content is written here, and opening the output
		// stream connects.
		if (type == HTTP_METHOD_POST) {
			addPostConnectionProperties();
		}
	}

	/**
	 * 设置请求头
	 */
	public void changeHeaders(Map<String, String> headers) {
		if (headers == null || headers.size() <= 0) {
			return;
		}
		// setRequestProperty replaces any earlier value for a key, so repeated passes still leave
		// each header set once to its map value.
		for (int i = 0; i < headers.size(); i++) {
			String value;
			for (String key : headers.keySet()) {
				value = headers.get(key);
				mHttpURLConnection.setRequestProperty(key, value);
			}
		}
	}

	/**
	 * 设置请求方式
	 * @param type
	 * @throws IOException
	 */
	public void packBaseConnection(int type) throws IOException {

		if (type == HTTP_METHOD_GET) {
			mHttpURLConnection.setRequestMethod(GET);
		} else if (type == HTTP_METHOD_POST) {
			mHttpURLConnection.setRequestMethod(POST);
		}
		// A timeout shows up as a SocketTimeoutException in parseResponse and is reported as 600.
		mHttpURLConnection.setConnectTimeout(HTTP_REQ_LIMIT_TIME);
		mHttpURLConnection.setReadTimeout(HTTP_RES_LIMIT_TIME);
		mHttpURLConnection.setDoInput(true);
		// Output is enabled only for POST, the one case where packConnectionBody writes.
		mHttpURLConnection.setDoOutput(type == HTTP_METHOD_POST);
		mHttpURLConnection.setUseCaches(false);
	}

	/**
	 * 数据回调
	 */
	public void parseResponse(ActionCallBack callBack) {
		try {
			SystemUtils.showAllLog("开始网络连接");
			// For POST the body write has already opened the connection, and connect then does
			// nothing.
			mHttpURLConnection.connect();
			SystemUtils.showAllLog("网络连接成功");
			int responseCode = mHttpURLConnection.getResponseCode();
			SystemUtils.showAllLog("获取网络连接状态码");
			String response = null;
			// Only 200 counts as success; other 2xx codes such as 204 go to the 700 branch.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream responseStream = mHttpURLConnection.getInputStream();
				response = changeInputStreamToString(responseStream);
				SystemUtils.showAllLog(response, true);
				callBack.onComplete(response);
			} else if (responseCode == 408) {
				// client time out
				SystemUtils.showAllLog("client timeout", true);
				callBack.onError(ERROR_CODE_TIME_OUT, "client timeout");
			} else {
				//connection code is not 200
				SystemUtils.showAllLog("connection code not 200"+"code is"+responseCode, true);
				callBack.onError(CONNECTION_CODE_NOT_RIGHT, "connection code not 200");
			}
		} catch (SocketTimeoutException e) {
			// client timeout
			SystemUtils.showAllLog("client timeout", true);
			// A connect or read timeout from connect, getResponseCode or reading the body is
			// reported the same way as a 408 status.
			callBack.onError(ERROR_CODE_TIME_OUT, "client timeout");
		} catch (IOException e) {
			// connection fail
			SystemUtils.showAllLog(e.toString());
			SystemUtils.showAllLog("connection fail", true);
			callBack.onError(CONNECTION_IO_EXCEPTION, "connection fail");
		}
	}

	/**
	 * Decodes UTF-8 and joins lines without their line breaks, so a multi-line body comes back as
	 * a single line.
	 */
	private String changeInputStreamToString(InputStream stream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		StringBuffer stringBuffer = new StringBuffer();
		String tempLine;
		while ((tempLine = bufferedReader.readLine()) != null) {
			stringBuffer.append(tempLine);
		}
		bufferedReader.close();
		return stringBuffer.toString();
	}

	public void addPostConnectionProperties() throws IOException {
		// Getting the stream connects; with a null body the connection opens and nothing is
		// written.
		OutputStream outputStream = mHttpURLConnection.getOutputStream();
		if (mPostRawContent != null) {
			SystemUtils.showAllLog(mPostRawContent, true);
			// PrintWriter encodes with the platform default charset, and flush sends the text
			// before the response is read.
			PrintWriter writer = new PrintWriter(outputStream);
			writer.print(mPostRawContent);
			writer.flush();
		}
	}

	/**
	 * Builds url?k1=v1&k2=v2 with keys and values percent-encoded by Uri.encode, dropping the
	 * first pair's leading & through substring(1); e.g. {uuid=a b} gives url?uuid=a%20b, and an
	 * empty map returns the URL unchanged.
	 */
	public String packGetUrl(String urlStr, Map<String, String> map) {

		StringBuilder stringBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			stringBuilder.append("&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
		}
		if (stringBuilder.length() > 0) {
			urlStr = urlStr + "?" + stringBuilder.substring(1);
		}
		return urlStr;
	}
}
