/*
 * Connects a one-key login SDK to Unity: Init creates one shared SDK object, and the other methods
 * send requests to it or read values from it. Results come back through the static listener, which
 * Init hands to the SDK. The listener passes the message text to the Unity object SgsSdkManager,
 * choosing the method by result code. Call Init before anything else, because until then the
 * request methods do nothing and the getters return null. The SDK object is static, so every
 * instance shares it.
 */
package com.unity3d.player;

import android.content.Context;

import com.syritec.platformshanyan.OneKeyLogin;
import com.syritec.platformshanyan.ShanYanLoginListener;

public class OneKeyLoginMain
{
    private static OneKeyLogin _oneKeyLogin;
    /**
     * Given to the SDK once, in the first Init. It passes luMsg on unchanged to the SgsSdkManager
     * method picked by code.
     */
    public static ShanYanLoginListener oneKeyLoginListener = new ShanYanLoginListener()
    {
        @Override
        public void onCallBack(int code, int type, String luMsg)
        {
            // Codes 111 and 121 share one error callback. A code not listed here is dropped and
            // sends nothing to Unity.
            switch (code) {
                case 110:
                    UnityPlayer.UnitySendMessage("SgsSdkManager", "SanYanGetPhoneInfoBack", luMsg);
                    break;
                case 120:
                    UnityPlayer.UnitySendMessage("SgsSdkManager", "SanYanGetTokenBack", luMsg);
                    break;
                case 101:
                    UnityPlayer.UnitySendMessage("SgsSdkManager", "SanYanInitErrorBack", luMsg);
                    break;
                case 111:
                case 121:
                    UnityPlayer.UnitySendMessage("SgsSdkManager", "SanYanSdkErrorBack", luMsg);
                    break;
            }
        }
    };

    public void Init(Context context, int appId, String runtime)
    {
        // Only the first call creates and initialises the SDK object, so the appId and context of
        // later calls are ignored.
        if (null == _oneKeyLogin)
        {
            _oneKeyLogin = OneKeyLogin.GetNewOnkeLogin(appId);
            _oneKeyLogin.Init(context, oneKeyLoginListener);
        }
        // Runs on every Init, including repeat calls made after the SDK object already exists.
        _oneKeyLogin.InitSanYan(runtime);
    }

    public void GetPhoneInfo()
    {
        if (_oneKeyLogin == null)
            return;

        _oneKeyLogin.SanYanGetPhoneInfo();
    }

    public void GetToken()
    {
        if (_oneKeyLogin == null)
            return;

        _oneKeyLogin.openSanYanLoginAuth();
    }

    /**
     * Like the other getters, returns null before Init and otherwise returns whatever the SDK
     * object gives back.
     */
    public String getAccessToken()
    {
        if (_oneKeyLogin == null)
            return null;

        return _oneKeyLogin.getAccessToken();
    }

    public String getNumber()
    {
        if (_oneKeyLogin == null)
            return null;

        return _oneKeyLogin.getNumber();
    }

    public String getTelecom()
    {
        if (_oneKeyLogin == null)
            return null;

        return _oneKeyLogin.getTelecom();
    }

    public String getPhoneInfo()
    {
        if (_oneKeyLogin == null)
            return null;

        return _oneKeyLogin.getPhoneInfo();
    }
}
