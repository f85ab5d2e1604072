/*
 * Builds WeChat Open SDK share and launch requests for the game. Each share method wraps its
 * content in a media object and puts that in a WXMediaMessage. It then sets up a
 * SendMessageToWX.Req with a transaction string from buildTransaction and a scene, and passes it
 * to the IWXAPI instance held by UnityPlayerActivity. Web page, video and mini program shares also
 * need a thumbnail, which bmpToByteArray makes from a 128x128 scaled copy of the caller's bitmap.
 * The mini program share first tries to download and JPEG-compress a cover image with
 * GetImagerBytes, and uses that bitmap only when the download gives nothing. All members are
 * static, so no state carries over between calls apart from the shared API object.
 */
package h5.sgs.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WxShare {
    private static final String TAG = "WxShare";

    private static int IMAGE_SIZE = 32 * 1024;

    //获得微信Api
    private static IWXAPI getWXApi() {
        // Every send goes through this lookup, so the API object held by UnityPlayerActivity must
        // already exist before any share or launch method runs.
        return UnityPlayerActivity.getWXApi();
    }

    /**
     * 发送到微信文本
     *
     * @param desc 分享文本
     * @param sceneType 分享场景
     */
    public static void ShareMesage(String desc, int sceneType) {
        Log.d(TAG,"ShareMesage sceneType -> " + sceneType);
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = desc;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text goes both into the text object and into the message description.
        msg.description = desc;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用与唯一标示一个请求
        req.message = msg;
        // sceneType is passed through unchanged and is expected to be one of the
        // SendMessageToWX.Req scene constants, such as WXSceneSession.
        req.scene = sceneType;
        //调用api接口，发送数据到微信
        getWXApi().sendReq(req);
    }

    /**
     * 发送到微信图片
     *
     * @param sceneType 分享场景
     * @param filePath  分享图片路径
     */
    public static void ShareImg(int sceneType, String filePath) {
        Log.d(TAG,"ShareImg sceneType -> " + sceneType);
        //初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imgObj = new WXImageObject();
        // Only a path is stored here; this method reads no image data itself.
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = sceneType;
        //调用api接口，发送数据到微信
        getWXApi().sendReq(req);
    }

    /**
     * 分享连接
     *
     * @param webUrl     分享连接
     * @param title      分享标题
     * @param desc       分享描述
     * @param sceneType  分享场景
     * @param WxThumImg  缩略图
     */
    public static void ShareWebUrl(String webUrl, String title, String desc, int sceneType, Bitmap WxThumImg) {
        Log.d(TAG,"ShareWebUrl sceneType -> " + sceneType);
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // WxThumImg must be non-null. It is scaled to 128x128 with filtering on, and the result is
        // PNG-encoded and then recycled by bmpToByteArray.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(WxThumImg, 128, 128, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = sceneType;
        //调用api接口，发送数据到微信
        getWXApi().sendReq(req);
    }


    /**
     * 分享视屏
     *
     * @param videoUrl    视频地址
     * @param videoLowUrl 视频备用地址
     * @param title       分享标题
     * @param desc        分享描述
     * @param sceneType   分享场景
     * @param WxThumImg   缩略图
     */
    public static void ShareVideo(String videoUrl, String videoLowUrl, String title, String desc, int sceneType, Bitmap WxThumImg) {

        Log.d(TAG,"ShareVideo sceneType -> " + sceneType);

        //初始化一个 WXVideoObject
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        // The second URL becomes the low-bandwidth alternative for the same video.
        video.videoLowBandUrl = videoLowUrl;

        //用 WXVideoObject 初始化 一个WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = desc;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(WxThumImg, 128, 128, true);
        // Same 128x128 thumbnail path as ShareWebUrl, so WxThumImg must be non-null here too.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = sceneType;
        //调用api接口，发送数据到微信
        getWXApi().sendReq(req);
    }

    /**
     * 分享小程序
     *
     * @param taregt_weChat_app_id 兼容用的网页链接
     * @param miniprogramType      程序类型
     * @param taregt_origin_id     目标原始程序ID
     * @param taregt_sub_path      目标内转地址 eg /path/one/two/three
     * @param mini_program_title   分享到对方微信的标题
     * @param mini_description     分享到对方微信log下面的描述
     * @param mini_program_img_url 封面图片地址
     * @param WxThumImg            封面图片下载失败时使用的缩略图
     */
    public static void ShareMiniProgram(String taregt_weChat_app_id, int miniprogramType, String taregt_origin_id,
                                        String taregt_sub_path, String mini_program_title,
                                        String mini_description, final String mini_program_img_url, Bitmap WxThumImg) {

        Log.d(TAG,"ShareMiniProgram title -> " + taregt_origin_id);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The first parameter is used as the fallback page URL, not as an app id.
        miniProgramObj.webpageUrl = taregt_weChat_app_id; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;
        miniProgramObj.userName = taregt_origin_id;     // 小程序原始id
        miniProgramObj.path = taregt_sub_path;            //小程序页面路径；

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mini_program_title;                    // 小程序消息title
        msg.description = mini_description;               // 小程序消息desc

        // 小程序消息封面图片，小于128k
        byte[] thumb = GetImagerBytes(mini_program_img_url, 128 * 1024);
        // null covers every failed download: a bad URL, an I/O error, a non-200 status or bytes
        // that do not decode as an image.
        if (thumb != null) {
            msg.thumbData = thumb;
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(WxThumImg, 128, 128, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is fixed to a chat session, because this method takes no scene parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        getWXApi().sendReq(req);

    }


    /**
     * 打开小程序
     *
     * @param taregt_origin_id   目标id
     * @param miniprogramType    目标小程序类型
     * @param become_sub_package 转到子包地址
     */
    public static void OpenMiniProgram(int miniprogramType, String taregt_origin_id, String become_sub_package) {

        Log.d(TAG,"OpenMiniProgram title -> " + taregt_origin_id);

        // Launching uses WXLaunchMiniProgram.Req instead of a share request, so no transaction
        // string or message is built.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = taregt_origin_id;            // 要拉起的小程序的username
        req.path = become_sub_package;                 // 拉起小程序页面的路径
        req.miniprogramType = miniprogramType;// 拉起小程序的类型

        getWXApi().sendReq(req);
    }

    /**
     * bitmap 转为二进制数组
     *
     * @param bmp         map信息
     * @param needRecycle 是否回收bitmap
     * @return 返回二进制数组信息
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100, and the output size depends
        // only on the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycle is true, the bitmap must not be used after this call; every caller in
        // this class passes true with a freshly scaled thumbnail.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // on the line above.
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 制定一个转态对象
     *
     * @param type 转态类型
     * @return 转态对象
     */
    public static String buildTransaction(final String type) {
        // Example: "img" gives "img" followed by the current epoch milliseconds, and a null type
        // gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 二进制转图
     *
     * @param bit 字节码
     * @return 返回图片信息
     */
    public static Bitmap BytesToBimap(final byte[] bit) {
        // Expects a non-null array. An empty array returns null without trying to decode.
        if (bit.length > 0) {
            return BitmapFactory.decodeByteArray(bit, 0, bit.length);
        } else {
            return null;
        }
    }


    /**
     * 下载网络图片并压缩为JPEG字节
     *
     * @param imageUrl 网络图片地址
     * @param byteSize 压缩目标大小上限
     * @return 压缩后的图片字节，失败时为null
     */
    public static byte[] GetImagerBytes(String imageUrl, int byteSize) {
        try {
            // A MalformedURLException here, or an IOException from the connection or streams, is
            // printed and ends in the null return at the bottom.
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // 6000 ms limits each read from the connection.
            conn.setReadTimeout(6000);
            InputStream inputStream = null;
            Bitmap bmp = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Any status other than 200 leaves bmp null, which skips straight to the final null
            // return.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(conn.getInputStream());
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 100;
                // Worked case: if the first JPEG pass is larger than byteSize, the loop re-encodes
                // at quality 100, 90, 80 and so on. It stops after the pass at 20, when options
                // reaches 10, even if the output is still too large, so the result can exceed
                // byteSize.
                while (baos.toByteArray().length > byteSize && options != 10) { //循环判断如果压缩后图片是否大于byteSize,大于继续压缩
                    baos.reset();//重置baos即清空baos
                    bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    options -= 10;
                }
                // bmp is recycled only after its last compress call.
                bmp.recycle();
                // Closing a ByteArrayOutputStream does nothing, so toByteArray below still returns
                // the buffered bytes.
                baos.close();
                inputStream.close();
                // options stays 100 only when the loop never ran, because the first pass already
                // fit. Both branches return the same bytes and differ only in the log text.
                if (options == 100) {
                    Log.e("TAG", "未压缩 len ：" + baos.toByteArray().length);
                    return baos.toByteArray();
                } else {
                    Log.e("TAG", "压缩 len ：" + baos.toByteArray().length);
                    return baos.toByteArray();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
