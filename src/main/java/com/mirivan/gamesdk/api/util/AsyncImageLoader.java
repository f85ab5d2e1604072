package com.mirivan.gamesdk.api.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from the network in the background and keeps them while memory allows.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader mInstance;
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new AsyncImageLoader();
		}
		return mInstance;
	}

	/**
	 * The cached image of the url, or null: then it is loaded and handed to the callback on the
	 * main thread.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		ExecutorServiceUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (imageCallback != null) {
							imageCallback.imageLoaded(drawable, imageView, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	/** Forgets the cached image of the url (a captcha image changes under the same url). */
	public void removeImage(String imageUrl) {
		synchronized (imageCache) {
			imageCache.remove(imageUrl);
		}
	}

	private static Drawable loadImageFromUrl(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			LogManager.e("loadImage:" + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
