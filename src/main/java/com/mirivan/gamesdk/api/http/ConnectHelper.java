/*
 * Sends the SDK's HTTP requests through one shared HttpClient and turns each reply into a string.
 * Each request method first fills the device UUID and channel in CommParams if they are empty. It
 * then sends them in a pipe-separated User-Agent header, and aborts the request in a finally
 * block. GET requests and avatar uploads pass the response to resolve(). The signed form POST and
 * the log POST read the body inline. Failures come back as sentinel strings such as "10000",
 * "10001", "10002" or "error" in place of a body, and callers such as HttpNetWorkAsyn check for
 * them.
 */
package com.mirivan.gamesdk.api.http;

import android.content.Context;
import android.os.Build;

import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.util.CommParams;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接类
 *
 */
public class ConnectHelper {

	private static final String TAG = "ConnectHelper";

	/**
	 * Lazily created single instance returned by getInstance().
	 */
	private static ConnectHelper mConnHelper;

	/**
	 * Static client that the constructor takes from HttpClientutil and every request method
	 * shares.
	 */
	private static HttpClient mClient;

	/** 读取 超时时间 */
	private static final int SET_SOCKET_TIMEOUT = 20000;

	/** 连接超时 */
	private static final int SET_CONNECTION_TIMEOUT = 5000;

	/** 请求超时时间 */
	private static final int REQUEST_TIME_OUT = 5000 * 4;
	
	private HttpClientutil mHttpClientutil;

	public static ConnectHelper getInstance() {
		if (mConnHelper == null) {
			mConnHelper = new ConnectHelper();
		}
		return mConnHelper;
	}

	/**
	 * Private, so instances come only from getInstance(), and mClient is set before any request
	 * runs.
	 */
	private ConnectHelper() {
		mHttpClientutil = new HttpClientutil();
		mClient = mHttpClientutil.getHttpClient();
	}

	/**
	 * Sends a GET to a complete URL. It returns the body from resolve(), "10000" on a connect
	 * timeout, or "10001" on any other exception.
	 */
	public String httpRequest(Context context, String requestUrl) {
		// UUID and channel are filled here only when empty, so later calls reuse the values stored
		// in CommParams.
		if (StringUtils.isBlank(CommParams.UUID)) {
			CommParams.UUID = Utils.getUUID(context).toString();
		}
		if (CommParams.UMENG_CHANNEL == null
				|| CommParams.UMENG_CHANNEL.length() == 0) {
			CommParams.UMENG_CHANNEL = Utils.getUMENG_CHANNEL(context);
		}
		String result = null;
		HttpGet get = new HttpGet(requestUrl);
		// The header has eight pipe-separated fields, e.g.
		// "Market|<versionName>|<Build.MODEL>|Android OS|<SDK_INT>|<country>|<channel>|<MD5 of
		// UUID>".
		StringBuffer headerStr = new StringBuffer();
		headerStr.append("Market");// 市场名称
		headerStr.append("|");
		headerStr.append(Utils.getVersionName(context));// 客户版本号
		headerStr.append("|");
		headerStr.append(Build.MODEL);// 手机型号
		headerStr.append("|");
		headerStr.append("Android OS");// 当前手机系统
		headerStr.append("|");
		headerStr.append(Build.VERSION.SDK_INT);// 当前手机系统版本号
		headerStr.append("|");
		headerStr.append(Locale.getDefault().getCountry());// 客户所在国家
		headerStr.append("|");
		headerStr.append(CommParams.UMENG_CHANNEL);// 渠道名称
		headerStr.append("|");
		headerStr.append(Utils.MD5Encode(CommParams.UUID.toString(), ""));// 用户id/设备ID

		LogManager.e("headerStr:" + headerStr.toString());
		// The device and app description travels in User-Agent, not in the query string.
		get.setHeader("User-Agent", headerStr.toString());
		try {
			HttpResponse response = mClient.execute(get);
			result = resolve(response, context);

		}catch(ConnectTimeoutException e)
		{
			// A connect timeout gets its own code, "10000". Every other failure collapses to
			// "10001".
			result = "10000";
			LogManager.e("错误:" + e.toString());
		} catch (ClientProtocolException e) {
			result = "10001";
			LogManager.e("错误:" + e.toString());
		} catch (IOException e) {
			result = "10001";
			LogManager.e("错误:" + e.toString());
		} catch (Exception e) {
			result = "10001";
			LogManager.e("错误:" + e.toString());
		} finally {
			try {
				// The abort runs after resolve() has already read the body, and releases the
				// connection whether the request succeeded or failed.
				if (get != null) {
					get.abort();
				}
				get = null;
			} catch (Exception e) {
			}
		}
		return result;
	}

	// 拼接请求参数后发起GET请求
	public String httpRequest(Context context, String url, String... vars) {
		// Builds base URL + "?" + the query that Utils.requestUrl makes from url and vars, then
		// sends it through the single-URL overload.
		StringBuffer requestUrl = new StringBuffer();

		requestUrl.append(CommParams.serverUrl("https://api.gamesdk.example/sdk") + "?");
		requestUrl.append(Utils.requestUrl(url, vars));

		LogManager.e("url:" + requestUrl.toString());
		return httpRequest(context, requestUrl.toString());
	}
	
	//解析返回状态数据
	public String resolve(HttpResponse response, Context context) {
		// Turns a response into a string. A null response or any status other than 200 gives
		// "10001", and a read or parse failure gives "10002".
		String result = null;
		StringBuffer info = new StringBuffer();
		try {
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// Only a Content-Encoding of exactly "gzip" is decompressed. Any other encoding
				// value leaves result null.
				Header charset = entity.getContentEncoding();
				if (charset != null) {
					if (charset.getValue().equals("gzip")) {
						// readLine drops line breaks, so a multi-line gzip body comes back joined
						// onto a single line. The reader uses the platform default charset.
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new GZIPInputStream(
										entity.getContent())));
						String line;
						while ((line = br.readLine()) != null) {
							info.append(line);
						}
						result = info.toString();

						br.close();
					}

				} else {
					// With no Content-Encoding header, the body is decoded as UTF-8.
					result = EntityUtils.toString(entity, "UTF-8");
				}
			} else {
				result = "10001";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			result = "10002";
		} catch (IOException e) {
			e.printStackTrace();
			result = "10002";
		} catch (OutOfMemoryError e) {
			// For OutOfMemoryError only a collection is requested, and result stays null.
			System.gc();
			
		} catch (Exception e) {
			e.printStackTrace();
			result = "10002";
		} finally {
			try {
				info.delete(0, info.length());
			} catch (Exception e) {
			}
		}
		return result; 
	}

	//提交sdk数据
	public String httpPostRequest(Context context, String key, String value) {
		// Sends one signed key/value pair as a form POST. It returns the body, "10001" on any
		// failure, or null for a non-200 reply.
		String result = null;
		StringBuffer info = new StringBuffer();
		String requestUrl = CommParams.serverUrl("https://api.gamesdk.example/sdk");
		HttpPost post = new HttpPost(requestUrl);
		
		if (CommParams.UMENG_CHANNEL == null
				|| CommParams.UMENG_CHANNEL.length() == 0) {
			CommParams.UMENG_CHANNEL = Utils.getUMENG_CHANNEL(context);
		}
		if (StringUtils.isBlank(CommParams.UUID)) {
			CommParams.UUID = Utils.getUUID(context).toString();
		}
		StringBuffer headerStr = new StringBuffer();
		headerStr.append("Market");// 市场名称
		headerStr.append("|");
		headerStr.append(Utils.getVersionName(context));// 客户版本号
		headerStr.append("|");
		headerStr.append(Build.MODEL);// 手机型号
		headerStr.append("|");
		headerStr.append("Android OS");// 当前手机系统
		headerStr.append("|");
		headerStr.append(Build.VERSION.SDK_INT);// 当前手机系统版本号
		headerStr.append("|");
		headerStr.append(Locale.getDefault().getCountry());// 客户所在国家
		headerStr.append("|");
		headerStr.append(CommParams.UMENG_CHANNEL);// 渠道名称
		headerStr.append("|");
		headerStr.append(Utils.MD5Encode(CommParams.UUID.toString(), ""));// 设备ID
		post.setHeader("User-Agent", headerStr.toString()); 
		// Gzip is requested here, which is why the gzip branch below can be hit.
		post.addHeader("Accept-Encoding","gzip");
		post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		
		try {
			// The signature input is secret + key + encoded value + "s" + session + "id" + appId.
			// For key "k" and value "a b" that is secret + "ka+bs" + session + "id" + appId.
			String signStr = MiriVanGameApplication.getFH_APP_SECRET() + key
					+ URLEncoder.encode(value) + "s" + MiriVanGameApplication.getFH_SESSION()
					+ "id" + MiriVanGameApplication.getFH_APP_ID();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The value is URL-encoded before it goes into the form entity, so the signed text
			// matches this parameter.
			params.add(new BasicNameValuePair(key, URLEncoder.encode(value)));
			params.add(new BasicNameValuePair("s", MiriVanGameApplication.getFH_SESSION()));
			params.add(new BasicNameValuePair("id", MiriVanGameApplication.getFH_APP_ID()));
			// "v" carries the MD5 of signStr and lets the server check the other three parameters.
			params.add(new BasicNameValuePair("v", Utils.MD5Encode(signStr, "")));

			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = null;
			try {
				response = mClient.execute(post);
			} catch (ConnectTimeoutException e1) {
				// These returns still run the outer finally, so the post is aborted.
				result = "10001";
				return result;
			} catch (Exception e) {
				result = "10001";
				return result;
			}
			// A non-200 status leaves result null rather than an error code. The connection is
			// released by the abort in the outer finally, after the body has been read.
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				Header charset = entity.getContentEncoding();
				if (charset != null) {
					if (charset.getValue().equals("gzip")) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new GZIPInputStream(
										entity.getContent())));
						String line;
						while ((line = br.readLine()) != null) {
							info.append(line);
						}
						result = info.toString();

						br.close();
					}

				} else {
					result = EntityUtils.toString(entity, "UTF-8");
				}
			}
		} catch (Exception e) {
			// Read failures here give "10001", whereas resolve() reports them as "10002".
			result = "10001";
		} finally {
			try {
				if (post != null) {
					post.abort();
				}
				post = null;
			} catch (Exception e) {
			}

			try {
				info.delete(0, info.length());
			} catch (Exception e) {
			}
		}

		return result;
	}
	
	//提交日志
	public String httpPostLogRequest(Context context, String value, int code) {
		// Returns only "success" or "error", never the body. Because result starts as "success", a
		// non-200 reply also returns "success".
		String result = "success";
		String requestUrl = CommParams.serverUrl("https://api.gamesdk.example/logs/new/");
		HttpPost post = new HttpPost(requestUrl);
		
		if (StringUtils.isBlank(CommParams.UUID)) {
			CommParams.UUID = Utils.getUUID(context).toString();
		}
		if (CommParams.UMENG_CHANNEL == null
				|| CommParams.UMENG_CHANNEL.length() == 0) {
			CommParams.UMENG_CHANNEL = Utils.getUMENG_CHANNEL(context);
		}
		StringBuffer headerStr = new StringBuffer();
		headerStr.append("Market");// 市场名称
		headerStr.append("|");
		headerStr.append(Utils.getVersionName(context));// 客户版本号
		headerStr.append("|");
		headerStr.append(Build.MODEL);// 手机型号
		headerStr.append("|");
		headerStr.append("Android OS");// 当前手机系统
		headerStr.append("|");
		headerStr.append(Build.VERSION.SDK_INT);// 当前手机系统版本号
		headerStr.append("|");
		headerStr.append(Locale.getDefault().getCountry());// 客户所在国家
		headerStr.append("|");
		headerStr.append(CommParams.UMENG_CHANNEL);// 渠道名称
		headerStr.append("|");
		headerStr.append(Utils.MD5Encode(CommParams.UUID.toString(), ""));// 设备ID
		post.setHeader("User-Agent", headerStr.toString()); 
		post.addHeader("Accept-Encoding","gzip");
		post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The log text is sent as "v", its MD5 as "s" and the numeric code as "e".
			params.add(new BasicNameValuePair("v", value));
			params.add(new BasicNameValuePair("s", Utils.MD5Encode(value, "")));
			params.add(new BasicNameValuePair("e", String.valueOf(code)));

			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = null;
			try {
				response = mClient.execute(post);
			} catch (ConnectTimeoutException e1) {
				result = "error";
				return result;
			} catch (Exception e) {
				result = "error";
				return result;
			}finally {
				try {
					// This abort runs only when execute produced no response. When a response
					// exists it is left open so its body can still be read below.
					if (post != null && response == null) {
						post.abort();
						post = null;
					}
				} catch (Exception e) {
				}
			}
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				StringBuffer info = new StringBuffer();
				HttpEntity entity = response.getEntity();
				Header charset = entity.getContentEncoding();
				if (charset != null) {
					if (charset.getValue().equals("gzip")) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(new GZIPInputStream(
										entity.getContent())));
						String line;
						while ((line = br.readLine()) != null) {
							info.append(line);
						}
						// The body is read and thrown away, which consumes the entity before the
						// final abort.
						info.toString();

						br.close();
					}

				} else {
					EntityUtils.toString(entity, "UTF-8");
				}
				result = "success";
			}
		} catch (Exception e) {
			result = "error";
		} finally {
			try {
				if (post != null) {
					post.abort();
				}
				post = null;
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 上传文件 (头像): multipart/form-data 的 POST, 签名参数在地址上 (同 httpRequest),
	 * fileName 是签名的参数, 文件放在 "file" 部分。返回服务器的 JSON, 出错返回 "10001"
	 */
	public String httpUpload(Context context, String url, String fileName,
			String filePath) {
		String result = null;
		// The url argument is appended straight onto the base URL, with no separator added, before
		// the signed query.
		HttpPost post = new HttpPost(CommParams.serverUrl("https://api.gamesdk.example/sdk") + url + "?"
				+ Utils.requestUrl("User-uploadAvatar", new String[] { fileName }));
		try {
			java.io.File file = new java.io.File(filePath);
			// The timestamp-based boundary marks where the single file part starts and ends.
			String boundary = "----FhBoundary" + System.currentTimeMillis();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			// The part always declares image/jpeg, whatever the file holds.
			body.write(("--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			// The whole file is copied into the in-memory body, so upload size is limited by
			// available heap.
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			// The closing boundary needs the trailing "--" to end the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			org.apache.http.entity.ByteArrayEntity entity = new org.apache.http.entity.ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			HttpResponse response = mClient.execute(post);
			// Going through resolve() gives uploads the same status, gzip and error-code handling
			// as GET requests.
			result = resolve(response, context);
		} catch (Exception e) {
			result = "10001";
			LogManager.e("错误:" + e.toString());
		} finally {
			post.abort();
		}
		return result;
	}
}
