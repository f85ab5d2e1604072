/*
 * Gathers the app's identity for the analytics SDK and serializes it for upload: package name,
 * version name and code, first install time, and the app id, channel id and group id read from
 * manifest meta-data. The constructor runs init and then check, so any field init could not fill
 * gets a default before use. Setters let the caller override ids and versions afterwards.
 * messagePack writes twelve values in a fixed order, and getPackSize must add up the sizes of the
 * same twelve values in the same order so the computed length matches what is written.
 */
package com.obvivex.analyticssdk.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticssdk.AppEnv;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.DataPacker;

import java.io.IOException;

/**
 * 封装app针对SDK的环境信息
 */
public class AppContext implements DataPackable {

	public final static String TAG = "AnalyticsSdk";

	private long firstInstallTime;
	private long purchaseTime;
	private long appStoreId;

	private String pkgName;
	private String verName;
	private String verCode;

	private String appId;
	private String channelId;
	private String sdkVersion;
	private String areaId = "1";
	private String productId;
	private String clientType;
	@Deprecated
	private String groupId;
	/**
	 * APP是否被破解
	 */
	private boolean isCracked;
	/**
	 * Stays 0 until update() is called; it is packed as the fourth element.
	 */
	private long launchTime;

	/**
	 * Manifest meta-data names read in init; whatever the value's type, it is turned into text.
	 */
	public final static String KEY_APP_ID = "OBVIVEX_APP_ID";
	private final static String KEY_CHANNEL_ID = "OBVIVEX_CHANNEL_ID";
	private final static String KEY_GROUP_ID = "OBVIVEX_GROUP_ID";

	public AppContext(Context context) {
		init(context);
		check();
	}

	/**
	 * If the package lookup throws NameNotFoundException, the fields after it stay null and check
	 * later turns them into defaults; firstInstallTime is set before the lookup, so it is kept
	 * either way.
	 */
	public void init(Context context) {
		try {
			firstInstallTime = getFirstInstallTime(context);

			// 获取APP的基本信息
			pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			// A non-empty AppEnv value replaces both version name and version code, e.g. env value
			// "beta" gives verName = verCode = "beta"; otherwise the package's own versionName and
			// versionCode are used, e.g. versionCode 42 becomes "42".
			if (AppEnv.getInstance().getAppEnvValue() != null && !AppEnv.getInstance().getAppEnvValue().equals("")) {
				verName = AppEnv.getInstance().getAppEnvValue();
				verCode = AppEnv.getInstance().getAppEnvValue();
			} else {
				verName = pi.versionName;
				verCode = String.valueOf(pi.versionCode);
			}

			// 获取appid、channelId、groupId
			PackageItemInfo appInfo = pm.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			appId = getMetaDataValue(bundle, KEY_APP_ID);
			channelId = getMetaDataValue(bundle, KEY_CHANNEL_ID);
			groupId = getMetaDataValue(bundle, KEY_GROUP_ID);

			// Fixed to "1" here; setOsType can change it later.
			clientType = "1";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		this.launchTime = System.currentTimeMillis();
	}

	/**
	 * Replaces nulls so packing never receives null for these fields: empty string for most, "0"
	 * for groupId, "1" for clientType; appId and sdkVersion are left untouched.
	 */
	public void check() {
		pkgName = (pkgName == null ? "" : pkgName);
		verName = (verName == null ? "" : verName);
		verCode = (verCode == null ? "" : verCode);
		channelId = (channelId == null ? "" : channelId);
		groupId = (groupId == null ? "0" : groupId);// 为空默认为0
		clientType = (clientType == null ? "1" : clientType);
	}

	public void showLog() {
		Log.i(TAG, "sdkVersion is " + sdkVersion);
		Log.i(TAG, "appid is " + appId);
		Log.i(TAG, "channelId is " + channelId);
		Log.i(TAG, "groupId is " + groupId);
		Log.i(TAG, "osType is " + clientType);
	}

	public void messagePack(DataPacker packer) throws IOException {
		// The array header count 12 must equal the number of pack calls below; adding or removing
		// a field means changing this count and getPackSize as well.
		packer.packArray(12);
		packer.pack(pkgName);
		packer.pack(verName);
		packer.pack(verCode);
		packer.pack(launchTime);
		// getSdkVer adds a prefix, so even a null sdkVersion packs as a non-null string ending in
		// "Vnull".
		packer.pack(getSdkVer());
		packer.pack(channelId);
		packer.pack(isCracked);
		packer.pack(firstInstallTime);
		packer.pack(purchaseTime);
		packer.pack(appStoreId);
		packer.pack(groupId);
		packer.pack(clientType);
	}

	/**
	 * Must mirror messagePack field for field, including the header for 12 elements; any mismatch
	 * makes this size disagree with the bytes written.
	 */
	public int getPackSize() {
		return (DataPacker.getPackSize(12)
				+ DataPacker.getPackSize(pkgName)
				+ DataPacker.getPackSize(verName)
				+ DataPacker.getPackSize(verCode)
				+ DataPacker.getPackSize(launchTime)
				+ DataPacker.getPackSize(getSdkVer())
				+ DataPacker.getPackSize(channelId)
				+ DataPacker.getPackSize(isCracked)
				+ DataPacker.getPackSize(firstInstallTime)
				+ DataPacker.getPackSize(purchaseTime)
				+ DataPacker.getPackSize(appStoreId)
				+ DataPacker.getPackSize(groupId) + DataPacker
				.getPackSize(clientType));
	}

	/**
	 * 获取key对应的metadata
	 *
	 * @param key metadata的名字
	 */
	public static String getMetaDataValue(Bundle meta, String key) {
		if (meta == null)
			return null;

		// Any value type becomes text through String.valueOf, so an integer meta-data 100 becomes
		// "100"; a missing key or missing bundle gives null, not an empty string.
		return meta.containsKey(key) ? String.valueOf(meta.get(key)) : null;
	}

	public String getSdkVer() {
		return "Android_ObviVexAnalyticsData_V" + sdkVersion;
	}

	/**
	 * 获取apk的第一次安装时间，SDK_INT低于9或获取失败时返回-1
	 */
	public static long getFirstInstallTime(Context context) {
		// -1 is returned both below API level 9 and when the lookup throws, because the empty
		// catch keeps this initial value.
		long firstInstallTime = -1L;
		try {
			int sysVersion = android.os.Build.VERSION.SDK_INT;
			if (sysVersion < 9) {
				return firstInstallTime;
			}
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			firstInstallTime = info.firstInstallTime;
		} catch (Exception e) {

		}
		return firstInstallTime;
	}

	/**
	 * Falls back to 0 when the text does not parse, e.g. "abc", or a null value, which becomes
	 * "null".
	 */
	private int parseInt(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getAppId() {
		return appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setAppId(String id) {
		this.appId = id;
	}

	public void setChannelId(String id) {
		this.channelId = id;
	}

	public void setOsType(String clientType) {
		this.clientType = clientType;
	}

	public String getOsType() {
		return this.clientType;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public static String getMetaData(Context context, String name) {
		try {
			// Unlike getMetaDataValue, a missing key yields the text "null" through concatenation,
			// and any failure, including a null metaData bundle, yields an empty string.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name) + "";
		} catch (Throwable e) {
			return "";
		}
	}
	
}
