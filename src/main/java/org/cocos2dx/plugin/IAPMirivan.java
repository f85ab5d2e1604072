/*
 * Sends an order to the game SDK's pay API on the main thread. It maps the reported result code to
 * the base class's success, cancel or fail callbacks.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.callback.OnPayFinishedListener;
import com.mirivan.gamesdk.api.callback.PayResult;

import java.util.Hashtable;

import org.cocos2dx.plugin.extend.PluginIAPBase;

public class IAPMirivan extends PluginIAPBase {

	public IAPMirivan(Context context) {
		super(context);
		TAG = "IAPMirivan";
	}
	
	 @Override
	    public void payForProduct(final Hashtable<String, String> curCpInfo) {		
		 	PluginWrapper.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					doPay(curCpInfo);
				}
			 });
	    }
	
	 	private void doPay(Hashtable<String, String> curCpInfo){
	 		// "amount" must parse as a float, for example "6.00" becomes 6.0f; a missing or
	 		// non-numeric amount makes Float.valueOf throw before pay is called.
	 		String amount = curCpInfo.get("amount");
	 		String productName = curCpInfo.get("productName");
	 		String orderId = curCpInfo.get("orderId");
	 		// productName is passed twice, filling two parameters of pay.
	 		MiriVanGameApi.getInstance().pay(mActivity, productName, productName, Float.valueOf(amount), orderId, null, new OnPayFinishedListener() {
	 			
	 			@Override
	 			public void onPayResult(PayResult result) {
	 				int resultCode = result.getCode();
	 				Log.i("result.getUserId", String.valueOf(resultCode));
	 				// Code 1 maps to success, -4 to cancel and any other code to failure.
	 				switch(resultCode){
	 					case 1:
	 						paySucess();
	 						break;
	 					case -4:
	 						payCancel();
	 						break;
	 					default:
	 						payFail();
	 						break;
	 				}
	 			}
	 		});
	 		// Called as soon as pay returns, regardless of the result the listener later reports.
	 		payUseless();
	 	}
	 	 
}
