/*
 * Routes login, payment, role reporting and Activity lifecycle events to one of two dispatcher
 * subclasses chosen at startup. intStaticSdk must run first: it reads the NON_ANYSDK manifest
 * meta-data, stores a YesAnysdkDispatch or NoAnysdkDispatch in the static mInstance and
 * initialises it. Until then every forwarding method does nothing and the string getters return
 * "". The base class holds shared static state (activity, session id, open id, init and login
 * flags) and has empty lifecycle hooks for subclasses to override. Payment info that arrives as
 * JSON is flattened into a string table before it is forwarded.
 */
package h5.sgs.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.calnelor.plat.base.SystemUtils;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class AnysdkDispatch {
    private static String TAG = "AnysdkRoot";

    /**
     * Only a NON_ANYSDK value that parses to a non-zero integer turns this off.
     */
    private static boolean bUseAnysdk = true;

    public static Activity mActivity = null;

    /**
     * Static and protected, so the state returned by the getters below is shared by every instance
     * and can be set by subclasses.
     */
    protected static String mSessionId;

    protected static boolean mInited = false;

    protected static boolean mLogined = false;

    protected static String     mOpenId;

    public static ExtCallBack mExtCallBack = null;

    /**
     * The dispatcher picked by intStaticSdk. While it is null, every forwarding method is a no-op.
     */
    private static AnysdkDispatch mInstance = null;
    
	public static void intStaticSdk(Activity activity) {
		
		Log.v(TAG, "AnysdkRoot initStaticSdk 0 ");
		
		mActivity = activity;
		// Reset before the meta-data is read, so calling this again after the key is gone goes
		// back to YesAnysdkDispatch.
		bUseAnysdk = true;

		try {
            String nonAnysdk = SystemUtils.getMetaData(activity, "NON_ANYSDK");
            Log.v(TAG, "AnysdkRoot initStaticSdk 1 NON_ANYSDK=" + nonAnysdk);
            // Example: "1" or "-2" selects NoAnysdkDispatch and "0" keeps YesAnysdkDispatch. A
            // null or non-numeric value makes parseInt throw; the catch logs it and the default
            // true stands.
            if(Integer.parseInt(nonAnysdk) != 0) {
                bUseAnysdk = false;
			}
        } catch (Exception e) {
            Log.v(TAG, "Meta data NON_ANYSDK not found or invalid!");
        }

        if(bUseAnysdk) {
        	mInstance = new YesAnysdkDispatch();
		} else {
        	mInstance = new NoAnysdkDispatch();
		}

        // Runs the chosen subclass's setup with the activity.
        mInstance.intStaticSdkObj(activity);
	}

    /**
     * Empty in the base class; subclasses override it for their SDK setup.
     */
    public void intStaticSdkObj(Activity activity) {}
	
	public boolean isInited() {
		return mInited;
	}
    
    public boolean isLogined() {
    	return mLogined;
    }
    
    /**
     * Forwards to the chosen dispatcher. Like the other forwarding methods below, it does nothing
     * while mInstance is null.
     */
    public void login() {
    	if(mInstance != null) {
            mInstance.login();
        }
    }

    public void login(String uuid) {
        if(mInstance != null) {
            mInstance.login(uuid);
        }
    }
	
    public void logout() {
        if(mInstance != null) {
            mInstance.logout();
        }
    }
    
    public void switchUser() {
        if(mInstance != null) {
            mInstance.switchUser();
        }
    }
    
    public void submitThirdMessage(String msg) {
        if(mInstance != null) {
            mInstance.submitThirdMessage(msg);
        }
    }
    
    public void submitUserMessage(String msg) {
        if(mInstance != null) {
            mInstance.submitUserMessage(msg);
        }
    }
    
    public void createRoleMessage(String msg) {
        if(mInstance != null) {
            mInstance.createRoleMessage(msg);
        }
    }

    public void saveRoleInfo(String msg) {
        if(mInstance != null) {
            mInstance.saveRoleInfo(msg);
        }
    }

    public void submitThirdMessage(Hashtable<String, String> info) {
        if(mInstance != null) {
            mInstance.submitThirdMessage(info);
        }
    }
    
    public void submitUserMessage(Hashtable<String, String> info) {
        if(mInstance != null) {
            mInstance.submitUserMessage(info);
        }
    }
    
    public void createRoleMessage(Hashtable<String, String> info) {
        if(mInstance != null) {
            mInstance.createRoleMessage(info);
        }
    }
	
    public void exitGame() {
        if(mInstance != null) {
            mInstance.exitGame();
        }
    }

    public void callQueryCertification() {
        if(mInstance != null) {
            mInstance.callQueryCertification();
        }
    }

    public void callOpenReallNameWeb() {
        if(mInstance != null) {
            mInstance.callOpenReallNameWeb();
        }
    }

    public void callUpdate() {
        if(mInstance != null) {
            mInstance.callUpdate();
        }
    }

    public void queryAntiaddictionTime() {
        if(mInstance != null) {
            mInstance.queryAntiaddictionTime();
        }
    }

    public void agreeUserProtoclo() {
        if(mInstance != null) {
            mInstance.agreeUserProtoclo();
        }
    }

    public void callVideo() {
        if(mInstance != null) {
            mInstance.callVideo();
        }
    }

    public void beginCallAnitAddiction(String info) {
        if(mInstance != null) {
            mInstance.beginCallAnitAddiction(info);
        }
    }

	public void payForProduct(String json) {
		// A null, empty or unparsable JSON string becomes a null table, which is still passed on
		// to the dispatcher.
		payForProduct(convertJsonToTable(json));
	}
	
	public void payForProduct(Hashtable<String, String> info) {
		if(mInstance != null) {
            mInstance.payForProduct(info);
        }
	}
    
    public void submitExtendData(String msg) {
        if(mInstance != null) {
            mInstance.submitExtendData(msg);
        }
    }

    /**
     * Static so the host Activity can forward its lifecycle callbacks without holding an instance.
     * Each one calls the matching ...Obj hook on mInstance.
     */
    public static void onRestart() {
        if(mInstance != null) {
            mInstance.onRestartObj();
        }
    }

    public static void onStart() {
        if(mInstance != null) {
            mInstance.onStartObj();
        }
    }

    public static void onResume() {
    	if(mInstance != null) {
            mInstance.onResumeObj();
        }
    }

    public static void onPause() {
    	if(mInstance != null) {
            mInstance.onPauseObj();
        }
    }

    public static void onStop() {
        if(mInstance != null) {
            mInstance.onStopObj();
        }
    }

    public static void onDestroy() {
    	if(mInstance != null) {
            mInstance.onDestroyObj();
        }
    }

    public static void onNewIntent(Intent intent) {
        if(mInstance != null) {
            mInstance.onNewIntentObj(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(mInstance != null) {
            mInstance.onActivityResultObj(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	if(mInstance != null) {
            mInstance.onRequestPermissionsResultObj(requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    	if(mInstance != null) {
            mInstance.onConfigurationChangedObj(newConfig);
        }
    }

    /**
     * These lifecycle hooks are empty here; subclasses override the ones they need.
     */
    public void onRestartObj() {}

    public void onStartObj() {}

    public void onResumeObj() {}

    public void onPauseObj() {}

    public void onStopObj() {}

    public void onDestroyObj() {}

    public void onNewIntentObj(Intent intent) {}

    public void onActivityResultObj(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResultObj(int requestCode, String[] permissions, int[] grantResults) {}

    public void onConfigurationChangedObj(Configuration newConfig) {}

    /**
     * Both install checks answer true in the base class and are not forwarded to mInstance.
     */
    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isQQAppInstalled() {
        return true;
    }
    
    private static void showText(final String msg, final Object... args){
        mActivity.runOnUiThread(new Runnable(){
            public void run() {
                Toast.makeText(mActivity, String.format(msg, args),Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String addGetOpenIdFunction() {
        if(mInstance != null) {
            return mInstance.addGetOpenIdFunction();
        }

        return "";
    }

    /**
     * Returns mOpenId, which nothing in this class assigns, so it is null unless a subclass sets
     * it.
     */
    public String getAccessToken() {
        return mOpenId;
    }

    public String getSessionID() {
        return mSessionId;
    }

    public String getSDKVersion() {
        if(mInstance != null) {
            return mInstance.getSDKVersion();
        }

        return "";
    }

    /**
     * Flattens a flat JSON object into a key-to-string table. getString turns non-string values
     * into their text, so {"price":6} gives "price" mapped to "6". A null or "" input returns
     * null, and so does any parse error, rather than a partial table.
     */
    public static Hashtable<String, String> convertJsonToTable(String json) {

        if(json == null || "".equals(json))  {
            return null;
        }

        try {
            Hashtable<String, String> info = new Hashtable<String, String>();

            JSONObject jsonObj = new JSONObject(json);
            Log.v("convertJsonToTable", "convert json 1");

            Iterator<String> iterator = jsonObj.keys();

            while(iterator.hasNext()) {
                String k = iterator.next();
                info.put(k, jsonObj.getString(k));
                Log.v("convertJsonToTable", String.format("convert json 2 k,v %s:%s", k, jsonObj.getString(k)));
            }

            return info;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
