package com.mirivan.gamesdk.api.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mirivan.gamesdk.api.CloseCheckPhoneActivity;
import com.mirivan.gamesdk.api.adapter.FhLoginDevicesAdapter;
import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.JSONUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.vo.FhDevicesVO;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录安全: 登录过的设备列表, 关闭新设备登录的手机验证 (CloseCheckPhoneActivity)
 */
public class FhNewCheckActivity extends FhBaseActivity {

	private ListView mListView;
	private NetWorkAsyn mNetAsyn;
	private boolean mLoaded;

	private BroadcastReceiver mCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("result", -1) == 0) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(FhNewCheckActivity.this, "string", "fh_new_check_closed_str"));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "fh_new_check_layout"));
		setWidth();
		initTopView();
		setTopTitle(getString(MResource.getStringId(this, "fh_new_check_title_str")));
		mListView = (ListView) findViewById(MResource.getIdByName(this, "id", "fh_new_check_devices_list"));
		findViewById(MResource.getIdByName(this, "id", "fh_new_check_close_btn")).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("com.bianfeng.feihuosdk.checkphone");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mCheckReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCheckReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	public void initUserInfo() {
		super.initUserInfo();
		if (mMiriVanPlayer != null && !mLoaded && Utils.isNetWorkAvaiable(getApplicationContext())) {
			mLoaded = true;
			mNetAsyn = new NetWorkAsyn(this);
			mNetAsyn.setMethod("User-getLoginDevices");
			mNetAsyn.setmResult(this);
			if (Utils.isChangeMethod()) {
				mNetAsyn.execute(mMiriVanPlayer.getId());
			} else {
				mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(), mMiriVanPlayer.getId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "fh_new_check_close_btn")) {
			Intent intent = new Intent(this, CloseCheckPhoneActivity.class);
			intent.putExtra("phone", mMiriVanPlayer.getMobile());
			intent.putExtra("uid", mMiriVanPlayer.getId());
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onRequest(String method, int code, String json) {
		LogManager.e("method:" + method + ",code:" + code + ",json:" + json);
		try {
			if (code == 0) {
				List<FhDevicesVO> list = JSONUtil.geFhDevicesList(new JSONObject(json).get("data").toString());
				if (list != null) {
					mListView.setAdapter(new FhLoginDevicesAdapter(this, list));
				}
			} else if (code == -1 || code == -2) {
				ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_net_work_connect_fail_text"));
			} else {
				ToastUtil.show(getApplicationContext(), new JSONObject(json).optString("data"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(getApplicationContext(), MResource.getIdByName(this, "string", "fh_loading_failure"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCheckReceiver);
	}
}
