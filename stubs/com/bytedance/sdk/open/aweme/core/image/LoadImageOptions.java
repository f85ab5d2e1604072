/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): what to load into which view. */
package com.bytedance.sdk.open.aweme.core.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class LoadImageOptions {
    public View targetView;
    public String url;
    public File file;
    public Uri uri;
    public int drawableResId;
    public int targetWidth;
    public int targetHeight;
    public Bitmap.Config config;
    public int placeholderResId;
    public boolean isFitXY;
    public boolean isCenterCrop;
    public boolean isCenterInside;
    public boolean skipDiskCache;
    public boolean skipMemoryCache;
    public float bitmapAngle;

    public LoadImageOptions(String url, View targetView) {
        this.url = url;
        this.targetView = targetView;
    }
}
