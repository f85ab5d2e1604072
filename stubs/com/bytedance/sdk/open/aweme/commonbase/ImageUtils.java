/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): loads an image through the configured image service. */
package com.bytedance.sdk.open.aweme.commonbase;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

public class ImageUtils {
    public static void loadImage(Context context, LoadImageOptions options) {
        DouYinOpenSDKConfig config = DouYinOpenApiFactory.getSdkConfig();
        if (config != null && config.getImageService() != null) {
            config.getImageService().loadImage(context, options);
        }
    }
}
