/*
 * Started service that keeps the SDK floating window in step with whether the game is in the
 * foreground. Once the user is logged in, a timer checks every 500 ms. When the app leaves the
 * foreground the floating and dimension windows are removed, and when it returns the floating
 * window is created again. A receiver shows or hides the dimension window on two SDK actions.
 * Every window change is posted to mHandler, so it runs on the main thread rather than on the
 * timer's or another background thread. The service can also show a login success dialog whose OK
 * button opens the activation screen.
 */
package com.mirivan.gamesdk.api.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.FhActivateActivity;
import com.mirivan.gamesdk.api.floatwindow.FloatWindowManager;
import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.view.FhCommonDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供浮窗功能
 *
 */
public class FloatWindowService extends Service {

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that creates the
	 * service, the main thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;

        }
    };
	
    protected boolean mIsPad;
	protected boolean mLandSpace;
	private MiriVanPlayer mMiriVanPlayer;
	private FhCommonDialog mFhCommonDialog;
	private MiriVanGameApplication mApplication;
	public DimensionBroadcastReceiver mBroadcastReceiver;
	/**
	 * Stays null until a start after login, and the null check keeps repeated starts from adding a
	 * second timer.
	 */
	private Timer timer;
    
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
        super.onCreate();
        if (mBroadcastReceiver == null){
            mBroadcastReceiver = new DimensionBroadcastReceiver();
        }
        mApplication = (MiriVanGameApplication) getApplication();
        mIsPad = mApplication.getIsPad();
        // One filter covers both actions, and onReceive tells them apart by the action string.
        IntentFilter f = new IntentFilter("com.fh.game.sdk.show.dimension");  
        f.addAction("com.fh.game.sdk.hiddle.dimension");
        registerReceiver(mBroadcastReceiver, f);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Login is checked on every start: starts before login create no timer, and a later start
		// once IsLogin is true creates it.
		if(MiriVanGameApplication.IsLogin && timer == null){
			timer = new Timer();  
	        // Delay 0 and period 500 ms give a first check at once, then two per second on the
	        // Timer's own thread.
	        timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		if (mBroadcastReceiver != null){
	        unregisterReceiver(mBroadcastReceiver);
	    }
		// Removal runs on the handler thread after teardown, and any exception is printed, not
		// thrown.
		mHandler.post(new Runnable() {  
            @Override  
            public void run() {  
            	try{
            		FloatWindowManager.removeWindow(getApplicationContext());
                	FloatWindowManager.removeDimensionWindow(getApplicationContext());
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }  
        });
	}
	
	/**
	 * Runs on the Timer thread and only decides what to do, posting the window work to mHandler.
	 */
	class RefreshTask extends TimerTask {  
		  
        @Override  
        public void run() {
        	// Of four cases, only background-while-showing removes both windows and only
        	// foreground-while-hidden creates one; the others do nothing.
        	if(!isAppOnForeground() && FloatWindowManager.isWindowShowing()){
        		mHandler.post(new Runnable() {  
                    @Override  
                    public void run() {  
                    	try{
                    		FloatWindowManager.removeWindow(getApplicationContext());
                        	FloatWindowManager.removeDimensionWindow(getApplicationContext());
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    }  
                });
        	}else if(isAppOnForeground() && !FloatWindowManager.isWindowShowing()){
        		mHandler.post(new Runnable() {  
                    @Override  
                    public void run() {  
                        FloatWindowManager.createWindow(getApplicationContext());  
                    }  
                });  
        	}
        }  
    }
	
	/**
	 * Returns true only if a process named like this package is at IMPORTANCE_FOREGROUND; a null
	 * list or IMPORTANCE_VISIBLE returns false.
	 */
	public boolean isAppOnForeground() {        
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
	    String packageName = getApplicationContext().getPackageName();
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();        
	    if (appProcesses == null)            
	        return false;        
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {    
	        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	            return true;            
	        }        
	    }        
	    return false;    
	} 
	
	/**
	 * 显示登陆成功的提示
	 */
	public void showLoginSuccessFullDialog(){
		// Created once and reused, so later calls show the same dialog instance.
		if(mFhCommonDialog == null){
			mFhCommonDialog = new FhCommonDialog(getApplicationContext(), MResource.getIdByName(getApplicationContext(), "style", "fh_dialog_style"), getString(MResource.getStringId(getApplicationContext(), "fh_qqlogin_successfull_content")));
		}
		// TYPE_SYSTEM_ALERT lets a dialog built on the application context appear without an
		// activity window.
		mFhCommonDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mFhCommonDialog.show();
    	// Fallback that sets the application fields here if they are still null when this is
    	// called.
    	if(mApplication == null){
            mApplication = (MiriVanGameApplication) getApplication();
            mIsPad = mApplication.getIsPad();
        }
    	if(mIsPad){
    		FhBaseActivity.setDialogWindowAttr(mFhCommonDialog, mLandSpace);
    	}
        
		mFhCommonDialog.setCanceledOnTouchOutside(true);
		mFhCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		mFhCommonDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == MResource.getIdByName(getApplicationContext(), "id", "fh_dialog_ok")){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), FhActivateActivity.class);
					// NEW_TASK is required to start an activity from a service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else if(arg0.getId() == MResource.getIdByName(getApplicationContext(), "id", "fh_dialog_cancel")){
					
				}
				// OK and cancel both end by dismissing the dialog, and only OK opens the
				// activation screen.
				mFhCommonDialog.dismiss();
			}
		});
	}
	
	public class DimensionBroadcastReceiver extends BroadcastReceiver{ 
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =  intent.getAction();  
            if("com.fh.game.sdk.show.dimension".equals(action)){
            	// The show action does something only when mApplication is set and getmIsFHpad is
            	// true, while the hide action always posts a removal.
            	if(mApplication != null){
            		if(MiriVanGameApplication.getmIsFHpad()){
            			mHandler.post(new Runnable() {  
                            @Override  
                            public void run() {  
                            	FloatWindowManager.createDimensionWindow(getApplicationContext());  
                            }  
                        });
            		}
            	}
            }else if("com.fh.game.sdk.hiddle.dimension".equals(action)){
            	mHandler.post(new Runnable() {  
                    @Override  
                    public void run() {  
                    	FloatWindowManager.removeDimensionWindow(getApplicationContext());  
                    }  
                });
            }
        }  
    }
}
