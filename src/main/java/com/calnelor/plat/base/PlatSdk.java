/*
 * Abstract base for the platform executor, a lazily created singleton found through PlatMgr that
 * holds the activity used for UI work. init stores the activity and reads environment, orientation
 * and SDK version from manifest meta-data, with fallbacks. It then initialises the user and
 * payment singletons and creates the permission list. runOnUiThread, the progress dialog and the
 * permission methods depend on that state, so they need init to have run first. Lifecycle
 * callbacks update mActivityState or forward to the user and payment executors. Permission
 * requests use SDK_PERMISSION_CODE, and the result handler removes entries from the pending list.
 */
package com.calnelor.plat.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class PlatSdk {

	public static final String META_SDK_APP_ID = "TD_SDK_APP_ID";
	public static final String META_SDK_CONFIG = "TD_CONFIG_ID";
	public static final String EVN_FLAG = "evn_flag";// 当前的环境
	private static final String SDK_VERSION = "sdk_version";// sdk版本号
	public static final String SDK_ORIENTATION = "sdk_orientation";// 横竖屏
	public static final String DEBUG = "debug";
	public static final String RELEASE = "release";
	public static final int SDK_PERMISSION_CODE = 1069;
	public static final int ORIENTATION_LANDSCAPE = 1;//横屏
	public static final int ORIENTATION_PROTARIT = 2;//竖屏
	public static int ACTIVITY_ON_RESUME = 1;
	public static int ACTIVITY_ON_PAUSE = 2;
	public static int ACTIVITY_ON_STOP = 3;
	public static int ACTIVITY_ON_DESTORY = 4;
	public static int ACTIVITY_ON_CREATE = 0;
	public List<String> mPermissionList;
	protected Activity mActivity;
	protected ProgressDialog mProgressDialog;
	/**
	 * Volatile because dismissProgress may clear it on any thread while the posted runnable reads
	 * it on the UI thread. Clearing it cancels a show that has not run yet.
	 */
	private volatile boolean mProgressWanted;
	public int mActivityState;
	private String mEvn;
	private int mOrientation;
	private String mSdkVersion;

	public String getEvn() {
		return mEvn;
	}

	public int getOrientation() {
		return mOrientation;
	}

	private static PlatSdk mPlatformSdk;

	public static PlatSdk getInstance() {
		if (mPlatformSdk == null) {
			mPlatformSdk = PlatMgr.findPlatformExecutor();
		}
		return mPlatformSdk;
	}

	/**
	 * The same listener instance goes to both the user and payment singletons, creating them if
	 * needed.
	 */
	public static void setListener(PlatSdkListener listener) {
		SystemUtils.showAllLog("PlatSdk setlistener 1");
		PlatUserInter.setListener(listener);
		PlatPayInter.setListener(listener);
		SystemUtils.showAllLog("PlatSdk setlistener 2");
	}

	public abstract String getPlatformId();

	public abstract String getPlatformName();

	public abstract String getPlatformVersion();

	public void init(Activity activity) {
		SystemUtils.showAllLog("PlatSdk init 1");
		mActivity = activity;
		initEvn();
		initOrientation();
		initSdkVersion();
		PlatUserInter.getInstance().init(activity);
		PlatPayInter.getInstance().init(activity);
		// The list is created here, so getPermissionList, requestPermission and
		// onRequestPermissionsResult all need init to have run.
		mPermissionList=new ArrayList<String>();
		//设置默认Activity状态onCreate
		mActivityState=ACTIVITY_ON_CREATE;
		SystemUtils.showAllLog("PlatSdk init 2");
	}

	public void hideSystemUi(boolean isHideSystem){
		if(isHideSystem)SystemUtils.hideSystemUi(this.mActivity);
	}

	public void onStart() {
	}

	public void onReStart() {
	}
	public void onPause() {
		mActivityState=ACTIVITY_ON_PAUSE;
	}

	public void onResume() {
		mActivityState=ACTIVITY_ON_RESUME;
	}

	public void onStop() {
	}

	public void release() {
		PlatUserInter.getInstance().release();
		PlatPayInter.getInstance().release();
	}

	public void onNewIntent(Intent intent) {
		PlatUserInter.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatUserInter.getInstance().onActivityResult(requestCode, resultCode, data);
		PlatPayInter.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig){

	}


	/**授权结果处理**/
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,int[] grantResults){
		if(requestCode==SDK_PERMISSION_CODE) {
			// permissions and grantResults are read at the same index, since the platform delivers
			// them as parallel arrays.
			for(int index=0;index<permissions.length;index++){
				String permissionItem=permissions[index];
				// A granted permission leaves the pending list. A denied one stays only while a
				// rationale would still be shown; when the rationale check is false, the
				// permission is dropped and not requested again.
				if(grantResults[index]==PackageManager.PERMISSION_GRANTED){
					//授权成功
					mPermissionList.remove(permissionItem);
					SystemUtils.showAllLog("授权成功",true);
				}else{
					boolean isReject= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionItem);
					if(!isReject){
						mPermissionList.remove(permissionItem);
						SystemUtils.showAllLog("授权拒绝并不在询问",true);
					}
					SystemUtils.showAllLog("授权拒绝",true);
				}
			}
		}
	}

	public void callFlash(Activity activity){

	}

	/**
	 * 是否是平台自己的闪屏
	 */
	public boolean isUserPlatformFlash(){
		return false;
	}
	/**
	 * 请求权限列表中的权限
	 */
	public void requestPermission(){
		//判断列表中是否有权限，有的话，就请求
		if(mPermissionList.size()!=0){
			// Copies the list into the String[] that requestPermissions takes, e.g. two pending
			// entries give a two-element array sent under one request code.
			String[] targets=new String[mPermissionList.size()];
			for(int index=0;index<mPermissionList.size();index++){
				targets[index]=mPermissionList.get(index);
			}
			ActivityCompat.requestPermissions(mActivity, targets, SDK_PERMISSION_CODE);
		}
	}

	/**初始化环境参数*/
	private void initEvn(){
		mEvn=SystemUtils.getMetaData(mActivity,EVN_FLAG);
		if(TextUtils.isEmpty(mEvn)){
			mEvn=RELEASE;
			SystemUtils.showAllLog("没有配置环境");
		}
	}

	/**初始化屏幕横竖参数*/
	public void initOrientation(){
		String orientation=SystemUtils.getMetaData(mActivity,SDK_ORIENTATION);
		if(TextUtils.isEmpty(orientation)){
			mOrientation=PlatSdk.ORIENTATION_LANDSCAPE;
			SystemUtils.showAllLog("没有配置横竖屏");
		}else{
			// 1 means landscape and 2 portrait, and any other integer is stored as is. A
			// non-numeric value makes Integer.valueOf throw, and the exception leaves init.
			mOrientation=Integer.valueOf(orientation);
		}
	}

	/**初始化当前anysdk版本号*/
	public void initSdkVersion(){
		mSdkVersion=SystemUtils.getMetaData(mActivity,SDK_VERSION);
		if(TextUtils.isEmpty(mSdkVersion)){
			mSdkVersion="1.0.0";
			SystemUtils.showAllLog("没有配置anysdk版本号");
		}
	}

	public String getSdkVersion() {
		return mSdkVersion;
	}

	/**待请求的权限列表*/
	public List<String> getPermissionList(){
			return mPermissionList;
	}

	public void showProgress() {
		// dismissProgress sets the dialog to null, so the reuse branch below runs only if another
		// posted runnable created a dialog in between.
		dismissProgress();
		mProgressWanted = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows only if no dismiss followed this call, the last recorded state is
					// resumed, and the app is in the foreground. Otherwise the request is dropped,
					// not deferred.
					if(mProgressWanted&&mActivityState==ACTIVITY_ON_RESUME&&SystemUtils.isForeground(mActivity)){
						if (mProgressDialog != null) {
							mProgressDialog.show();
						} else {
							mProgressDialog = ProgressDialog.show(mActivity, null, "数据加载中...");
						}
					}
				}catch (Exception e){
					// Any exception from creating or showing the dialog is logged and then
					// ignored.
					SystemUtils.showAllLog("当前发生了未知异常，进行捕获",true);
				}
			}
		});
	}
	public void dismissProgress() {
		mProgressWanted = false;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static void runOnUiThread(Runnable runnable) {
		// Uses the singleton's activity rather than a caller's instance, so static callers such as
		// PlatPayInter can post work once init has stored it.
		getInstance().mActivity.runOnUiThread(runnable);
	}

}
