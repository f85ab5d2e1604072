/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the host's image loader. */
package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

public interface OpenImageService {
    void loadImage(Context context, LoadImageOptions options);
}
