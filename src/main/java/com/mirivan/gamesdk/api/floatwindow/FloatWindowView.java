/*
 * A draggable overlay icon that tells taps from drags by how far the finger travels. A press swaps
 * in pressed artwork, moves reposition the window through the params given by setParams, and a
 * release either opens the user info screen for a tap or saves the dropped position; 200 ms later
 * the normal artwork returns. A long enough drag also broadcasts a request to show the QR panel.
 */
package com.mirivan.gamesdk.api.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirivan.gamesdk.api.MiriVanGameApi;
import com.mirivan.gamesdk.api.info.FhUpdateAccountActivity;
import com.mirivan.gamesdk.api.info.FhUserInfoActivity;
import com.mirivan.gamesdk.api.model.MiriVanPlayer;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;

import java.lang.reflect.Field;

public class FloatWindowView extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int mViewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int mViewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int mStatusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager mWindowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	private MiriVanPlayer mMiriVanPlayer;

	private ImageView mImageView;

	private ImageView mShiView;

	private View mTextView;

	private PreferenceUtils mPreferenceUtils;

	private Handler mHandler = new Handler();

	private Context mContext;

	/**
	 * 判断是否是拖动还是点击事件
	 */
	private boolean mMoveState;

	/**
	 * 把shi头改成普通的状态
	 */
	public Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageView != null) {
				mImageView.setBackgroundResource(MResource
						.getDrawableId(mContext, "fh_float_hiddle_icon"));
			}
			if (mShiView != null) {
				mShiView.setImageResource(MResource.getDrawableId(mContext,
						"fh_float_shi_normal"));
			}
		}
	};

	/**
	 * 小悬浮窗View的构造函数
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public FloatWindowView(final Context context) {
		super(context);
		mPreferenceUtils = PreferenceUtils.getInstance(context);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(
				MResource.getLayoutId(context, "fh_float_window"), this);
		View view = findViewById(MResource.getId(context, "fh_window_layout"));
		mImageView = (ImageView) view.findViewById(MResource.getId(context, "fh_float_imageview"));
		mShiView = (ImageView) view.findViewById(MResource.getId(context,
				"fh_float_shi"));
		mTextView = view.findViewById(MResource.getId(context, "fh_float_update"));

		// Visibility is decided once, here, from the player returned; a null player leaves both
		// views at their layout default.
		mMiriVanPlayer = MiriVanGameApi.getUserInfo();
		// 判断用户的等级
		if (mMiriVanPlayer != null && mMiriVanPlayer.getUser_type() == -1) {
			mTextView.setVisibility(VISIBLE);
			mShiView.setVisibility(VISIBLE);
		}

		mTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FhUpdateAccountActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", 1);
				context.startActivity(intent);
			}
		});

		mViewWidth = view.getLayoutParams().width;
		mViewHeight = view.getLayoutParams().height;
		mContext = context;
	}

	/**
	 * Always returns true so the view keeps receiving the MOVE and UP events of each gesture it
	 * started.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogManager.e("ACTION_DOWN");

			// The touch point inside the view is kept so that the window moves without jumping
			// under the finger.
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY();
			// Seeding the current position with the press point makes an UP with no MOVE count as
			// a tap.
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			if (mImageView != null) {
				mImageView.setBackgroundResource(MResource.getDrawableId(
						mContext, "fh_float_show_icon"));
			}
			if (mShiView != null) {
				mShiView.setImageResource(MResource.getDrawableId(mContext,
						"fh_float_shi_pressed"));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			// Both axes must move more than 10 px, so a purely horizontal drag never sends the
			// show broadcast; mMoveState limits it to once per gesture.
			if (!mMoveState
					&& (Math.abs(xDownInScreen - xInScreen) > 10.0f && Math
							.abs(yDownInScreen - yInScreen) > 10.0f)) {
				mMoveState = true;

				//发广播显示二维码
				mContext.sendBroadcast(new Intent(
						"com.fh.game.sdk.show.dimension"));
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap needs both axes under 10 px. For example, with a press at (100, 100) and the
			// last move at (105, 130), y moved 30, so this is no tap and the position is saved; x
			// moved only 5, so no broadcast was sent.
			if ((Math.abs(xDownInScreen - xInScreen) < 10.0f && Math.abs(yDownInScreen
							- yInScreen) < 10.0f)) {
				// 点击事件
				Intent intent = new Intent(mContext, FhUserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (mParams != null) {
				//抬起手指时将坐标保存起来
				if (mPreferenceUtils != null) {
					mPreferenceUtils.setPrefrence("FH_FLOAT_X_POSITION",
							mParams.x);
					mPreferenceUtils.setPrefrence("FH_FLOAT_Y_POSITION",
							mParams.y);
				}
			}
			mMoveState = false;
			
			//抬起200毫秒之后把状态变成普通
			mHandler.removeCallbacks(mRunnable);
			// Removing the pending runnable first means quick repeated releases restore the
			// artwork once, 200 ms after the last release.
			mHandler.postDelayed(mRunnable, 200);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 设置小悬浮窗的参数
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Subtracting the in-view offset keeps the grabbed point under the finger. For example, a
		// press 20, 30 into the view with the finger at raw 300, 500 puts the window at 280, 470.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		// setParams must have been called before any move, because mParams is used here.
		mWindowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means the height has not been read yet, so a failed lookup is retried on every call
		// and returns 0.
		if (mStatusBarHeight == 0) {
			try {
				// Reads the platform's internal status_bar_height resource id by reflection, then
				// converts that dimension to pixels.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				mStatusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mStatusBarHeight;
	}
}
