/*
 * Starts an Alipay payment on a background thread and reports success or failure through
 * PayWrapper's pay-result callback. pay hands the order string to PayTask. It passes the raw
 * result to handlePayResult, which maps the status to PAY_RESULT_SUCCESS or PAY_RESULT_FAIL and
 * calls callBackToJs.
 */
package h5.sgs.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.calnelor.platform.PayWrapper;

import org.cocos2dx.pay.AliPayResult;

public class Alipay {
	public static String TAG = "Alipay";
	
	public static final int HANDLER_ALIPAY = 1;
	public static final int PAY_RESULT_FAIL = 0;
	public static final int PAY_RESULT_SUCCESS = 1;
	
	static Activity mContext = null;

    public static void init(Activity context) {
        mContext = context;
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread, and the result
     * callback fires on that thread rather than the UI thread. The catch below only covers
     * creating and starting the thread, not exceptions inside run.
     */
    public static void pay(final String orderInfo) {
    	Log.v(TAG, "pay 1");
        try {
            Runnable payRunnable = new Runnable() {
            	
	        	@Override
                public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask(PayWrapper.getInstance().getActivity());
	                // 调用支付接口，获取支付结果
	                String result = alipay.pay(orderInfo, true);
	                Log.v(TAG, "pay 1.1 result=" + result);
	                handlePayResult(HANDLER_ALIPAY, result);
	            }
			};
			
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
    }
    
    /**
     * Types other than HANDLER_ALIPAY are ignored, and obj is cast to String without a check.
     * Example: a resultStatus of "9000" sends 1; any other status sends 0.
     */
    public static void handlePayResult(int type, Object obj) {
    	Log.v(TAG, "handlePayResult 1 type=" + type + " obj=" + obj);
        
		if(type == HANDLER_ALIPAY) {
			
			int payResult = PAY_RESULT_FAIL;
            AliPayResult payResult2 = new AliPayResult((String) obj);
           
            String resultStatus = payResult2.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
            	payResult = PAY_RESULT_SUCCESS;
            } else {
            	// “8000”与其他状态一样按失败处理
            	if (TextUtils.equals(resultStatus, "8000")) {
            		
                }
            }
            
            Log.v(TAG, "handlePayResult 1.1 status=" + resultStatus + " result=" + payResult);
            callBackToJs(payResult);
        }
    }
    
    /**
     * An exception raised while delivering the result is printed and swallowed, so it does not end
     * the payment thread.
     */
    private static void callBackToJs(int result) {
        try {
            Log.d(TAG, "callbacktojs 1");

            String jsCmd = String.format("Alipay.GetInstance().alipayCallback(%d)",result);
            Log.d(TAG, "jsCmd="+jsCmd);

            PayWrapper.getInstance().getPayResultBack().ailiPayBack(result);

            Log.d(TAG, "callbacktojs 2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
