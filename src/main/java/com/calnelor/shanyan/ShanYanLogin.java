/*
 * Implements OneKeyLogin on top of the ShanYan SDK's OneKeyLoginManager singleton. The SDK calls
 * that report back asynchronously are init, phone-info lookup, authentication and login auth. Each
 * gets an anonymous listener that forwards the code and result to the matching ...Back method
 * inherited from OneKeyLogin. The methods that need the inherited _mainContext check it for null
 * first: one does nothing, and the other reports an unknown operator.
 */
package com.calnelor.shanyan;

import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.syritec.platformshanyan.OneKeyLogin;

public class ShanYanLogin extends  OneKeyLogin{
 

    /**
     * The OperatorType argument is not read, so every call returns a new ShanYanLogin.
     */
    public static com.syritec.platformshanyan.OneKeyLogin GetNewOnkeLogin( int OperatorType)
    {
        
            return new ShanYanLogin();
         
    }

    @Override
    public void InitSanYan(String sanyanKey)
    {
        // SDK debug mode is switched on each time InitSanYan runs, before init is called.
        setSanYanDebug(true);
        // Init uses the inherited _mainContext, and the outcome arrives later through
        // InitGetInitStatusBack.
        OneKeyLoginManager.getInstance().init(_mainContext, sanyanKey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
               InitGetInitStatusBack(code,result);
            }
        });
    }

    @Override
    public void SanYanGetPhoneInfo()
    {
        Log.e("unity","-------SanYanGetPhoneInfo----");
        // The result arrives asynchronously, so the caller gets it through GetPhoneInfoStatusBack,
        // not as a return value.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                GetPhoneInfoStatusBack(code,result);
            }
        });
    }

    @Override
    public void startSanYanAuthentication()
    {
        Log.e("unity","-------startSanYanAuthentication----");
        // The code and result are passed unchanged to AuthenticationRespondBack.
        OneKeyLoginManager.getInstance().startAuthentication(new AuthenticationExecuteListener() {
            @Override
            public void authenticationRespond(final int code, final String result) {
                AuthenticationRespondBack(code,result);
            }
        });

    }

    @Override
    public void openSanYanLoginAuth()
    {
        Log.e("unity","-------openSanYanLoginAuth----");
        // The token status from the login-auth flow is passed unchanged to
        // GetOpenLoginAuthStatusBack.
        OneKeyLoginManager.getInstance().loginAuth( new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String result) {
                 
                GetOpenLoginAuthStatusBack(code,result);
            }
        });
    }

    @Override
    public void setSanYanDebug(boolean enable)
    {
        OneKeyLoginManager.getInstance().setDebug(enable);
    }

    @Override
    public void clearSanYanScripCache()
    {
        // With no context, clearing the cache is silently skipped.
        if(_mainContext!=null)
        {
            OneKeyLoginManager.getInstance().clearScripCache(_mainContext);
        }
 
    }

    @Override
    public int getSanYanOperatorType()
    {
         // The SDK's operator string maps to a constant. For example, "CUCC" returns
         // Operator_type_CUCC. Any other string, a null result or a null context falls through to
         // Operator_type_Unknown.
         if(_mainContext!=null)
         {
             String str=OneKeyLoginManager.getInstance().getOperatorType(_mainContext);
             Log.e("unity","getSanYanOperatorType str:"+str);
             if("CMCC".equals(str))//中国移动号码
             {
                 return Operator_type_CMCC;
             }
             else if("CUCC".equals(str))//中国联通号码
             {
                 return Operator_type_CUCC;
             }
             else if("CTCC".equals(str))//中国电信号码
             {
                 return Operator_type_CTCC;
             }
         }
        return Operator_type_Unknown;

    }

    @Override
    public void getSanYanOperatorInfo()
    {
         
    }

    @Override
    public void setSanYanTimeOutForPreLogin(int overtime)
    {
        // The value goes straight to the SDK with no range check.
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(overtime);
    }

    @Override
    public void setSanYanCheckBoxValue(boolean Value)
    {
         
    }

    @Override
    public void setSanYanActionListener()
    {
         
    }

    @Override
    public void setSanYanLoadingState(boolean isLoading)
    {
         
    }

    @Override
    public void startSanYanPrivacyProtocolActivity(String target, String title)
    {
         
    }

    @Override
    public void setSanYanLoginActivityStatusListener()
    {
         
    }

    @Override
    public void finishSanYanAuthActivity()
    {
         
    }

 
}
