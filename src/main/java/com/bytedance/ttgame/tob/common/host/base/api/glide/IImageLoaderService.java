package com.bytedance.ttgame.tob.common.host.base.api.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** The host's image loader (the Glide module); no implementation is packed in this program. */
public interface IImageLoaderService extends IService {
    void loadBitmap(Context context, ImageSourceStruct source, ImageView target, ImageOption option);
}
