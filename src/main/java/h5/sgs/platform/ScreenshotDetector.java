/*
 * Detects screenshots by watching the external image MediaStore collection and passing a file path
 * to a listener. start registers a ContentObserver once until stop unregisters it; each change to
 * an image URI triggers a query for the newest matching row. That row's path must look like a
 * screenshot, exist on disk, differ from the last path seen and have been added within ten
 * seconds. Nothing is reported while UnityPlayerActivity.IsLoginState is false, and without read
 * permission the game is asked through UnitySendMessage to request it and the event is dropped.
 */
package h5.sgs.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class ScreenshotDetector {
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] SCREENSHOT_KEYWORDS = {
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * Lowercased and matched as a substring in isScreenshotPath, so files anywhere under the
     * public Pictures/Screenshots folder count even without a keyword in their name.
     */
    private static final String SCREENSHOTS_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Screenshots").getPath();

    public interface ScreenshotListener {
        void onScreenshotDetected(String screenShotPathStr);
    }

    private Context context;
    private ScreenshotListener listener;
    private ContentObserver contentObserver;
    /**
     * Path of the last screenshot candidate handled; used to drop repeated change notifications
     * for the same file.
     */
    private String _tmpImgPath;
    public ScreenshotDetector(Context context, ScreenshotListener listener) {
        System.out.println(">>Unity EXTERNAL_CONTENT_URI_MATCHER="+EXTERNAL_CONTENT_URI_MATCHER);
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        Log.v("ScreenshotDetector",">>start 0");
        // Returning early keeps a second start from registering a second observer; stop resets the
        // field so a later start works again.
        if (contentObserver != null) {
            return;
        }
        Log.v("ScreenshotDetector",">>start 1");
        // The no-argument Handler binds to the calling thread's Looper, so start must be called on
        // a thread that has one, and onChange runs on that thread.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // 检查URI是否为媒体URI
                if (uri != null && uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                    checkForScreenshot(uri);
                }
            }
        };
        Log.v("ScreenshotDetector",">>start 2");
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void stop() {
        Log.v("ScreenshotDetector",">>stop 0");
        if (contentObserver != null) {
            Log.v("ScreenshotDetector",">>stop 1");
            context.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    private void checkForScreenshot(Uri uri) {
        Log.v("ScreenshotDetector",">>checkForScreenshot 0 uri="+uri+" isLoginState="+UnityPlayerActivity.IsLoginState);
        if(!UnityPlayerActivity.IsLoginState) {
            Log.v("ScreenshotDetector",">>checkForScreenshot 0.1 not logined, return");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            UnityPlayer.UnitySendMessage("SgsSdkManager", "RequestGamePermission", "10002|4");
            return;
        }
        // Rows are sorted newest first and only the first is read, so when the URI is the whole
        // collection the latest image is the one checked.
        try (Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED
                },
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                @SuppressLint("Range") String screenShotPathStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                @SuppressLint("Range") String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                @SuppressLint("Range") long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                if(isScreenshotPath(screenShotPathStr)) {
                    File image = new File(screenShotPathStr);
                    if(image.exists()){
                        if(screenShotPathStr.equals(_tmpImgPath)) {
                            return;//相同的图片不用继续判断了
                        }
                        // The path is recorded before the time check, so a file rejected as too
                        // old is not reconsidered on later notifications.
                        _tmpImgPath = screenShotPathStr;//记录图片路径
                        System.out.println(">>Unity screenShotPath name=" + displayName + " dateAdded=" + dateAdded+ " path=" + screenShotPathStr);
                        long currentTime = System.currentTimeMillis() / 1000;
                        // DATE_ADDED is in seconds, hence the division: with now at 1000 s, a file
                        // added at 995 s (gap 5) is reported and one added at 985 s (gap 15) is
                        // not.
                        boolean isDateMatch =  Math.abs(currentTime - dateAdded) <= 10; // 限制在10秒内添加的文件
                        if(isDateMatch) {
                            listener.onScreenshotDetected(screenShotPathStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ScreenshotDetector", "Error checking for screenshot", e);
        }
    }

    private boolean isScreenshotPath(String path) {
        if (path == null) {
            return false;
        }

        String lowerCasePath = path.toLowerCase();

        // 检查路径是否包含关键字
        for (String keyword : SCREENSHOT_KEYWORDS) {
            // Matching is case-insensitive: a path ending in Screen_Shot_01.png lowercases to
            // contain screen_shot and returns true.
            if (lowerCasePath.contains(keyword)) {
                return true;
            }
        }

        // 检查路径是否在标准截图目录下
        return lowerCasePath.contains(SCREENSHOTS_PATH.toLowerCase());
    }
}
