/*
 * A floating view that shows a QR image fetched from the server, plus a close button. The
 * constructor inflates the layout, wires the close button, starts the image load when an app id is
 * stored, and publishes the layout size through static fields that FloatWindowManager can read.
 * Closing first sends a broadcast, then calls any listener set through setOnCloseClickListen.
 */
package com.mirivan.gamesdk.api.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.CommParams;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;
import com.mirivan.gamesdk.api.util.Utils;

public class DimensionWindowView extends LinearLayout {

	/**
	 * 记录二维码悬浮窗的宽度
	 */
	public static int mViewWidth;

	/**
	 * 记录二维码悬浮窗的高度
	 */
	public static int mViewHeight;

	private WindowManager mWindowManager;

	private ImageView mImageView;

	private Context mContext;

	private Drawable mDrawable;

	private AsyncImageLoader mAsyncImageLoader = AsyncImageLoader.getInstance();

	private View mCloseView;

	private View.OnClickListener mClickListener;

	public DimensionWindowView(final Context context) {
		super(context);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(
				MResource.getLayoutId(context, "fh_two_dimension_view"), this);
		View view = findViewById(MResource.getId(context, "fh_dimension_layout"));
		mImageView = (ImageView) view.findViewById(MResource.getId(context, "fh_dimension_imageview"));
		mCloseView = view.findViewById(MResource.getId(context, "fh_dimesion_close"));
		// The listener reads mContext, which is only assigned at the end of the constructor;
		// clicks arrive after construction, so the value is set by then.
		mCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发广播关闭二维码
				mContext.sendBroadcast(new Intent(
						"com.fh.game.sdk.hiddle.dimension"));
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
			}
		});

		String fh_appid = PreferenceUtils.getInstance(context).getString(
				"FH_APP_ID", null);
		// Without a stored app id no URL is built, and the image view keeps its layout default.
		if (fh_appid != null) {
			//如果后台打包添加的渠道是空的，获取当前渠道
			if (CommParams.UMENG_CHANNEL == null
					|| CommParams.UMENG_CHANNEL.length() == 0) {
				CommParams.UMENG_CHANNEL = Utils
						.getUMENG_CHANNEL(context);
			}
			String url = CommParams.serverUrl("http://sdk-host.example/sdk/apps/qrcode") + "?id=" + fh_appid + "&channel="
					+ CommParams.UMENG_CHANNEL;
			LogManager.e("imageUrl:" + url);
			// A drawable returned at once is set just below; one delivered later goes through the
			// callback, which ignores a null drawable or view.
			mDrawable = mAsyncImageLoader.loadDrawable(url, mImageView,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable drawable,
                                                ImageView imageView, String imageUrl) {
							if (imageView != null && drawable != null) {
								imageView.setImageDrawable(drawable);
							}
						}
					});
			if (mDrawable != null && mImageView != null) {
				mImageView.setImageDrawable(mDrawable);
			}
		}

		// Kept in static fields so the size is readable without an instance; the last constructed
		// view sets them.
		mViewWidth = view.getLayoutParams().width;
		mViewHeight = view.getLayoutParams().height;
		mContext = context;
	}

	/**
	 *@param listener
	 *@Description: 监听关闭二维码
	 */
	public void setOnCloseClickListen(View.OnClickListener listener) {
		mClickListener = listener;
	}

}
