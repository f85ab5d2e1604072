/*
 * Builds one log request per sendLog call and sends it as an HTTP GET on a new background thread.
 * sendLog derives a client id by hashing a UUID made from the Android ID, the telephony device id
 * or a random value. It URL-encodes the free-text fields and joins the query through requestUrl.
 * LogThread then checks connectivity and runs the GET through one static HttpClient that
 * getHttpClient creates lazily and every thread shares. Responses are read but discarded and
 * network errors are swallowed, so callers get no result back.
 */
package com.mirivan.gamesdk.api.http;

import com.mirivan.gamesdk.api.util.CommParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mirivan.gamesdk.api.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * <Pre>LogConnectHelper类</Pre>
 * @ClassName LogConnectHelper
 */

public class LogConnectHelper  {
	private final static String TAG = "LogConnectHelper";
	
	/**定义资源*/
	private Context mContext;
	
	/**声明httpclient对象*/
	private static HttpClient mClient = null;
	
	/**LogConnectHelper对象*/
	private static LogConnectHelper mInstance = null;
	
	/**
	 * Sent as the fixed source= value, the first parameter of every query built by requestUrl.
	 */
	private static final String SOURCE = "3";
	
	/**获取实例*/
	public static LogConnectHelper getInstance1(Context context) {
		if (mInstance == null) {
			mInstance = new LogConnectHelper(context);
		}
		return mInstance;
	}
	
	
	public LogConnectHelper(Context context) {
		this.mContext = context;
	}

	
	/**
	 * Reads the MAC of the current Wi-Fi connection; sendLog appends it to the client id to form
	 * deviceFlag.
	 */
	private String getMacAddress()

	{
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		String macAdd = wi.getMacAddress();
		Log.i("text", "手机macAdd:"+macAdd);
		return macAdd;

	}

	
	/**
	 * Same as the full overload, with an empty behavior.
	 */
	public void sendLog(String action,String status,String appId, String comment){
		sendLog(action,status,appId,"",comment);
	}

	public void sendLog(String action, String status,String appId, String behavior,String comment) {

        try {
            mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UUID uuid = null;
        // May be null, which falls through to the device id branch below.
        final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            /*
            androidID为"9774d56d682e549c"时，多台设备会得到相同的值，
            此时改用设备ID生成uuid，设备ID也获取不到时使用随机uuid。
            */

            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same Android ID always
                // yields the same uuid and therefore the same client id.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = ((TelephonyManager) mContext.getSystemService( Context.TELEPHONY_SERVICE )).getDeviceId();
                // A random UUID is new on every call, so such devices report a different client id
                // with each log.
                uuid = deviceId != null ? UUID.nameUUIDFromBytes( deviceId.getBytes( "utf8" ) ) : UUID.randomUUID();

            }
        } catch ( SecurityException e ) {
            // Without READ_PHONE_STATE (always so from Android 10) the device id is refused.
            uuid = UUID.randomUUID();
        } catch ( UnsupportedEncodingException e ) {
            // UTF-8 support is required of every Java platform and "utf8" is an accepted alias, so
            // this branch is not expected to run.
            throw new RuntimeException( e );
        }

        String uuidStr = uuid.toString();
        // The uuid text is hashed by Utils.MD5Encode with an empty second argument, and the hash
        // is used as client_id.
        String md5Str = Utils.MD5Encode(uuidStr, "");
        // For example MODEL "ABC 1" and RELEASE "13" give "ABC 1 android 13", which the encoding
        // below turns into "ABC+1+android+13".
        String osStr = Build.MODEL + " android " + Build.VERSION.RELEASE;
        String clientId = md5Str;
        

        String url = null;
        try {
            final String actionStr = URLEncoder.encode(action, "UTF-8");
            final String osStr2 = URLEncoder.encode(osStr, "UTF-8");
            // String.valueOf turns a null behavior or comment into the text "null" instead of
            // letting the encoder throw.
            final String behaviorStr = URLEncoder.encode(String.valueOf(behavior), "UTF-8");
            final String commentStr = URLEncoder.encode(String.valueOf(comment), "UTF-8");
            // Action, os, behavior and comment are URL-encoded here; status, appId and
            // deviceFlag go into the query as given, so callers must not pass '&', '=' or spaces
            // in them.
            url = CommParams.serverUrl("http://log.sdk.example/logs") + "?" + requestUrl(clientId, actionStr, osStr2,status,appId, behaviorStr,commentStr,clientId + getMacAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each call starts its own thread, so several logs can be in flight at once and may reach
        // the server in any order.
        LogThread run = new LogThread(url, mContext);
        Thread thread = new Thread(run);
        thread.start();

    }
	
	/**
	 * Carries one prepared URL and makes a single GET attempt with no retry.
	 */
	private class LogThread implements Runnable {
		
		String url = "";
		Context context;
		
		private LogThread(String u,Context context){
			url = u;
			this.context = context;
		}
		@Override
		public void run() {
			// Without a network the log is dropped, not queued.
			if(!Utils.isNetWorkAvaiable(context)){
				return;
			}
			
			HttpGet request = null;
			mClient = getHttpClient();
			try {
				request = new HttpGet(url);
				HttpResponse response = mClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The body is read only so the connection goes back to the pool; its content
					// is discarded.
					EntityUtils.toString(response.getEntity(), "UTF-8");
				}
				
			} catch (ConnectTimeoutException e) {

			} catch (ClientProtocolException e) {
				
			} catch (IOException e) {
				
			}finally{
				// Aborting in finally releases the connection after a non-200 status or an
				// exception as well, so the shared pool does not run out.
				if(request!=null){
					request.abort();
				}
			}
		}
	}
	
	/**
	 * Joins the fields in a fixed order: source, action, client_id, client_ver, os, app_id,
	 * status, deviceFlag, behavior, comment.
	 */
	private String requestUrl(String clientId,String action, String os, String status,String appId,String behavior,String comment,String deviceFlag) {
		StringBuffer sb = new StringBuffer();
		sb.append("source=").append(SOURCE);
		sb.append("&action=").append(action);
		sb.append("&client_id=").append(clientId);
		sb.append("&client_ver=").append(Utils.getVersionName(mContext));
		sb.append("&os=").append(os);
		sb.append("&app_id=").append(appId);
		sb.append("&status=").append(status);
		sb.append("&deviceFlag=").append(deviceFlag);
		sb.append("&behavior=").append(behavior);
		sb.append("&comment=").append(comment);
		return sb.toString();
	}
	
	/**
	 * <Pre>获取httpclient对象</Pre>
	 * @return HttpClient
	 */
	private static synchronized HttpClient getHttpClient() {
		if (mClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe connection manager lets the one shared client serve concurrent
			// LogThread runs.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			mClient = new DefaultHttpClient(conMgr, params);
		}
		return mClient;
	}
	
	
}
