/*
 * Turns SDK image requests into calls on the host's IImageLoaderService. It checks the request,
 * picks a single image source, and translates sizing, format, placeholder, scale, caching and
 * corner settings into an ImageOption. It then passes the source, the options and the target
 * ImageView to loadBitmap. Requests with a null context, null options or a non-ImageView target
 * are ignored without any log. Exceptions during conversion or loading are logged rather than
 * thrown, so the caller sees no failure.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.widget.ImageView
import android.widget.ImageView.ScaleType

import com.bytedance.sdk.open.aweme.core.OpenImageService
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions
import com.bytedance.ttgame.tob.common.host.base.api.glide.IImageLoaderService
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageOption
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageSourceStruct
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 以 Glide 为通用的图片加载组件.
 */
class GlideWrapperImageService : OpenImageService {
    override fun loadImage(context: Context?, loadImageOptions: LoadImageOptions?) {
        // loadBitmap below needs an ImageView, which is why any other target type is rejected
        // here.
        if (context == null || loadImageOptions == null || loadImageOptions.targetView !is ImageView) {
            return
        }

        try {
            val url = loadImageOptions.url
            val file = loadImageOptions.file
            val uri = loadImageOptions.uri
            // Sources are tried in a fixed order: url, then file, then a nonzero drawable resource
            // id, then uri. A request with both a url and a file loads only the url, and a request
            // with none of them returns without loading.
            val sourceStruct = if (url != null) {
                ImageSourceStruct.genSourceStruct(url)
            } else if (file != null) {
                ImageSourceStruct.genSourceStruct(file)
            } else if (loadImageOptions.drawableResId != 0) {
                ImageSourceStruct.genSourceStruct(loadImageOptions.drawableResId)
            } else if (uri != null) {
                ImageSourceStruct.genSourceStruct(uri)
            } else {
                return
            }

            // Scale flags are checked in the order FIT_XY, CENTER_CROP, CENTER_INSIDE, with
            // FIT_CENTER as the default when none is set, so FIT_XY wins if it is set together
            // with CENTER_CROP. bitmapAngle is converted with toInt, which truncates a fractional
            // angle such as 8.7 to 8.
            val imageOption = ImageOption.Builder()
                .width(loadImageOptions.targetWidth)
                .height(loadImageOptions.targetHeight)
                .format(loadImageOptions.config)
                .placeHolder(loadImageOptions.placeholderResId)
                .scaleType(if (loadImageOptions.isFitXY) ScaleType.FIT_XY else if (loadImageOptions.isCenterCrop) ScaleType.CENTER_CROP else if (loadImageOptions.isCenterInside) ScaleType.CENTER_INSIDE else ScaleType.FIT_CENTER)
                .skipDiskCached(loadImageOptions.skipDiskCache)
                .skipMemoryCached(loadImageOptions.skipMemoryCache)
                .roundCorner(loadImageOptions.bitmapAngle.toInt())
                .build()
            // The loader service is looked up on every request, and targetView is cast again here
            // for the call.
            ServiceManager.getService(
                IImageLoaderService::class.java
            ).loadBitmap(context, sourceStruct, loadImageOptions.targetView as ImageView, imageOption)
        } catch (e: Exception) {
            // Only Exception subclasses are caught, so an Error thrown during loading still
            // propagates.
            ALogger.e("GlideWrapperImageService", "protect logic ${e.message}")
        }
    }
}
