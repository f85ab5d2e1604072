package h5.sgs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.calnelor.platform.PlatformTestSupport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotWatchTest {
    /** Android's media store, holding the one image the phone just saved. */
    public static class MediaStoreProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{new File(path).getName(), path, System.currentTimeMillis() / 1000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("Screenshots").toFile();
        File shot = new File(dir, "Screenshot_20261212.png");
        Files.write(shot.toPath(), new byte[]{1});
        MediaStoreProvider.path = shot.getPath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        UnityPlayerActivity.IsLoginState = false;
        PlatformTestSupport.stop();
    }

    private void phoneSavesAnImage() {
        app.getContentResolver().notifyChange(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotWhileSignedInReachesTheEngine() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlatformTestSupport.startGame();
        phoneSavesAnImage();
        assertTrue(UnityPlayer.messages.isEmpty());

        UnityPlayerActivity.IsLoginState = true;
        phoneSavesAnImage();
        assertEquals("SgsSdkManager.OnScreenshotDetected(" + MediaStoreProvider.path + ")",
                UnityPlayer.messages.get(0));
    }

    @Test
    public void withoutPermissionTheEngineIsAskedForIt() throws Exception {
        PlatformTestSupport.startGame();
        UnityPlayerActivity.IsLoginState = true;
        phoneSavesAnImage();
        assertEquals("SgsSdkManager.RequestGamePermission(10002|4)", UnityPlayer.messages.get(0));
    }
}
