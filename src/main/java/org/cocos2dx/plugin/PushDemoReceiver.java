/*
 * Receives push broadcasts and dispatches on the integer "action" extra. A payload message is
 * acknowledged to the push service, forwarded to the PushGeTui instance if one exists, and
 * appended to the static payloadData buffer. A client id is forwarded the same way. Online-state
 * and tag-setting results are only logged.
 */
package org.cocos2dx.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

/**
 * 
 * 推送消息接受器
 * 
 */
public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * Grows by one line per payload for the life of the process; nothing in this receiver clears
	 * it.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	public PushDemoReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {

				// Decodes the bytes with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				
				// Forwarding is skipped when no PushGeTui has been constructed, but the payload is
				// still buffered below.
				if (PushGeTui.getInstance() != null)
					PushGeTui.getInstance().onReceiveMsgData(data);

				payloadData.append(data);
				payloadData.append("\n");

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			
			if (PushGeTui.getInstance() != null)
				PushGeTui.getInstance().onReceiveClientId(cid);
			break;

		case 10007:// 在线状态
			boolean onlineState = bundle.getBoolean("onlineState"); // 是否在线。true
																	// 在线|false
																	// 离线
			Log.d("GetuiSdkDemo", "online = " + onlineState);
			break;

		case 10009:// setTag			
			String sn = bundle.getString("sn");
			String code = bundle.getString("code");

			// This default text stays for any code not listed in the switch.
			String text = "设置标签失败, 未知异常";
			// "code" must be a decimal integer string; Integer.valueOf throws on null or other
			// text.
			int status = Integer.valueOf(code);
			switch(status) {
				case 0:
					text = "设置标签成功";
					break;
					
				case 20001:
					text = "设置标签失败, tag数量过大, 最大不能超过200个";
					break;
					
				case 20002:
					text = "设置标签失败, 频率过快, 两次间隔应大于1s";
					break;
					
				case 20003:
					text = "设置标签失败, 标签重复";
					break;
					
				case 20004:
					text = "设置标签失败, 服务未初始化成功";
					break;
					
				case 20005:
					text = "设置标签失败, 未知异常";
					break;
					
				case 20006:
					text = "设置标签失败, tag 为空";
					break;		
					
				case 20008:
					text = "还未登陆成功";
					break;	
					
				case 20009:
					text = "该应用已经在黑名单中,请联系售后支持!";
					break;
					
				case 20010:
					text = "已存 tag 超过限制";
					break;
					
				default:
					break;
			}
			
			// The chosen text is only logged and not passed on.
			Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
			Log.d("GetuiSdkDemo", "settag result sn = " + text);
			break;

		default:
			break;
		}
	}
}
