/*
 * Obtains the device OAID, VAID and AAID through MdidSdkHelper and passes them to the
 * AppIdsUpdater given to the constructor. getDeviceIds calls InitSdk by reflection with this
 * object as the IIdentifierListener, then acts on the returned code. Every code except 1008614
 * reports three empty strings at once, and so does -1 from a failed reflective call. For 1008614
 * nothing is reported here, and the IDs arrive later through OnSupport. The listener may be null,
 * and every call to it checks for that first.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MiitHelper1_0_25 implements IIdentifierListener {
    private static  final  String TAG = "AnalyticsSdk";
    private  MiitHelper1_0_25.AppIdsUpdater _listener;
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }

    public MiitHelper1_0_25(MiitHelper1_0_25.AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        // The measured time covers only the InitSdk call, not the asynchronous callback that may
        // follow.
        long timeCost = System.currentTimeMillis();

        int errCode = CallFromReflect(cxt);
        timeCost = System.currentTimeMillis() - timeCost;
        if (errCode == 1008612) {
            //不支持的设备
            Log.e(TAG, "不支持的设备");
            if (_listener != null) {
                _listener.OnIdsAvalid("", "", "");
            }
        } else if (errCode == 1008613) {
            //加载配置文件出错
            Log.e(TAG, "加载配置文件出错");
            if (_listener != null) {
                _listener.OnIdsAvalid("", "", "");
            }
        } else if (errCode == 1008611) {
            //不支持的设备厂商
            Log.e(TAG, "不支持的设备厂商");

            if (_listener != null) {
                _listener.OnIdsAvalid("", "", "");
            }
        } else if (errCode == 1008614) {
            //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errCode == 1008615) {
            //反射调用出错
            Log.e(TAG, "反射调用出错");
            if (_listener != null) {
                _listener.OnIdsAvalid("", "", "");
            }
        } else {
            Log.e(TAG, "未知错误");
            if (_listener != null) {
                _listener.OnIdsAvalid("", "", "");
            }
        }
        Log.d(TAG, "consume time:" + timeCost + "ms");
        Log.d(TAG, "return value: " + errCode);
    }

    /**
     * Returns InitSdk's own code. It returns -1 when the method cannot be found or invoked, or
     * when it throws. Errors such as a missing native library or class are caught as well, so they
     * do not reach the caller.
     */
    private int CallFromReflect(Context cxt) {
        try {
            Method method = MdidSdkHelper.class.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // If InitSdk returned null, unboxing would throw NullPointerException; the Exception
            // catch handles it and the method returns -1.
            int errCode = (Integer) method.invoke(MdidSdkHelper.class, cxt, true, this);
            return errCode;
        }catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
        } catch (IllegalAccessError illegalAccessError) {
            illegalAccessError.printStackTrace();
        } catch (NoClassDefFoundError noClassDefFoundError) {
            noClassDefFoundError.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return -1;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns without notifying the listener, so on the asynchronous path the
        // listener may never be called.
        if (_supplier == null) {
            return;
        }
        // isSupport is only logged. The IDs are passed on as the supplier returns them, whatever
        // its value.
        Log.d(TAG, "isSupport = " + isSupport);
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid, vaid, aaid);
        }
    }
}
