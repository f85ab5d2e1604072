/*
 * Owns two overlay windows, the draggable float icon and the QR panel, as static singletons added
 * to and removed from one cached WindowManager. Each create method builds a view only when none is
 * held, reuses layout parameters made on first use, and drops the view reference if addView
 * throws. Each remove method removes the view and clears the reference. The is-showing methods
 * report only whether a reference is held, so a cleared reference lets the next create build a
 * fresh view.
 */
package com.mirivan.gamesdk.api.floatwindow;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.mirivan.gamesdk.api.MiriVanGameApplication;
import com.mirivan.gamesdk.api.stats.MobileStats;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;

import java.lang.reflect.Method;

public class FloatWindowManager {

	/**
	 * 小悬浮窗View的实例
	 */
	private static FloatWindowView mFloatWindowView;

	/**
	 * 小悬浮窗View的参数
	 */
	private static LayoutParams mFloatWindowParams;

	private static WindowManager mWindowManager;

	/**
	 * 二维码悬浮窗View的实例
	 */
	private static DimensionWindowView mDimensionWindowView;

	/**
	 * 二维码悬浮窗View的参数
	 */
	private static LayoutParams mDimensionWindowParams;
	/*
	 * 创建shi悬浮窗
	 */
	public static void createWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// A second call while the icon is held does nothing, so the icon cannot be added twice.
		if (mFloatWindowView == null) {
			mFloatWindowView = new FloatWindowView(context);
			// The params survive removeWindow, so a recreated icon reuses this object and the
			// position last written into it.
			if (mFloatWindowParams == null) {
				mFloatWindowParams = new LayoutParams();
				if (Build.VERSION.SDK_INT < 19) {
					mFloatWindowParams.type = LayoutParams.TYPE_PHONE;
				} else {
					mFloatWindowParams.type = LayoutParams.TYPE_TOAST;
				}
				mFloatWindowParams.format = PixelFormat.RGBA_8888;
				// These flags let touches outside the icon reach the app behind it and keep the
				// icon from taking key focus.
				mFloatWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				mFloatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				// These sizes are set statically by the FloatWindowView constructor just above, so
				// the view must be built before the params.
				mFloatWindowParams.width = FloatWindowView.mViewWidth;
				mFloatWindowParams.height = FloatWindowView.mViewHeight;
				// With left-top gravity this puts the icon's left edge at the screen width,
				// halfway down the screen.
				mFloatWindowParams.x = screenWidth;
				mFloatWindowParams.y = screenHeight / 2;
			}
			int x = PreferenceUtils.getInstance(context).getInt(
					"FH_FLOAT_X_POSITION", -1);
			int y = PreferenceUtils.getInstance(context).getInt(
					"FH_FLOAT_Y_POSITION", -1);
			// A position saved by the last drag replaces the default; -1 in either key means none
			// was saved.
			if (x != -1 && y != -1) {
				mFloatWindowParams.x = x;
				mFloatWindowParams.y = y;
			}
			// The view needs this same params object so its drag code can move the window.
			mFloatWindowView.setParams(mFloatWindowParams);
			// A failed addView clears mFloatWindowView, so isWindowShowing reports false.
			try {
				windowManager.addView(mFloatWindowView, mFloatWindowParams);
			} catch (Exception e) {
				e.printStackTrace();
				mFloatWindowView = null;
			}
		}
	}

	/**
	 * 创建一个二维码悬浮窗。初始位置为屏幕的右下部。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createDimensionWindow(Context context) {
		if (mDimensionWindowView == null) {
			WindowManager windowManager = getWindowManager(context);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int width = context
					.getResources()
					.getDimensionPixelOffset(
							MResource.getDimenId(context,
									"fh_float_dimension_width"));
			int height = context
					.getResources()
					.getDimensionPixelOffset(
							MResource.getDimenId(context,
									"fh_float_dimension_height"));
			mDimensionWindowView = new DimensionWindowView(context);
			if (mDimensionWindowParams == null) {
				mDimensionWindowParams = new LayoutParams();
				if (Build.VERSION.SDK_INT < 19) {
					mDimensionWindowParams.type = LayoutParams.TYPE_PHONE;
				} else {
					mDimensionWindowParams.type = LayoutParams.TYPE_TOAST;
				}
				mDimensionWindowParams.format = PixelFormat.RGBA_8888;
				mDimensionWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				// With right-bottom gravity, x and y are offsets from the right and bottom edges.
				// For example, a 1080 px wide screen and a 400 px wide panel give x = 340, which
				// leaves 340 px on each side, so the panel is centred.
				mDimensionWindowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mDimensionWindowParams.width = width;
				mDimensionWindowParams.height = height;
				mDimensionWindowParams.x = (screenWidth - width) / 2;
				mDimensionWindowParams.y = (screenHeight - height) / 2;
			}
			//二维码出现采集数据
			MobileStats.onDimension(context, "hover", "icon", MiriVanGameApplication.getFH_APP_ID());
			try {
				windowManager.addView(mDimensionWindowView,
						mDimensionWindowParams);
			} catch (Exception e) {
				// Clearing the reference on failure keeps isDimensionShowing false and lets a
				// later call try again.
				e.printStackTrace();
				mDimensionWindowView = null;
			}
		}
	}

	/**
	 * Calls checkOp by reflection with the calling uid and the package name. It returns true only
	 * when the mode is MODE_ALLOWED, and false if the service is absent or any step throws.
	 */
	@SuppressLint("PrivateApi")
	public static boolean checkAlertWindowsPermission(Context context) {
		try {
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
				return false;
			}
			Class opsClass = object.getClass();
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Integer.TYPE;
			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = String.class;
			Method method = opsClass.getMethod("checkOp", paramTypes);
			if (method == null) {
				return false;
			}
			// 24 为悬浮窗权限的操作码
			Object[] args = new Object[3];
			args[0] = Integer.valueOf(24);
			// Outside an incoming binder call, this is the app's own uid.
			args[1] = Binder.getCallingUid();
			args[2] = context.getPackageName();
			int mode = ((Integer) method.invoke(object, args))
					.intValue();
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ex) {
		}
		return false;
	}
	/**
	 *@param context
	 *@Description: 删除二维码
	 */
	public static void removeDimensionWindow(Context context) {
		// Removing only when a view is held avoids calling removeView for a view that was never
		// added.
		if (mDimensionWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mDimensionWindowView);
			mDimensionWindowView = null;
		}
	}

	public static boolean isDimensionShowing() {
		return mDimensionWindowView != null;
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeWindow(Context context) {
		if (mFloatWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mFloatWindowView);
			mFloatWindowView = null;
		}
	}

	public static boolean isWindowShowing() {
		return mFloatWindowView != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first caller's context fixes the cached manager; contexts passed later are ignored.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
