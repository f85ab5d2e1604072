package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.DouyinApp;

/**
 * Douyin sign-in in a run (ProgramRun: "Douyin.name argument"). The game's scripts start it with
 * "Platform.login 3" (the SDK inited first); that request waits in the Douyin app, here the
 * stand-in standin.DouyinApp. These calls play the Douyin user's answer, which the app sends to
 * DouYinEntryActivity, and return what then reached the game's page.
 */
public class DouyinCalls {
    /** arg: the auth code the Douyin user signs in with. */
    public static String signIn(Activity main, String arg) throws Exception {
        return answer(() -> DouyinApp.signIn(arg));
    }

    public static String cancel(Activity main, String arg) throws Exception {
        return answer(DouyinApp::cancel);
    }

    private static String answer(Supplier<Intent> app) throws Exception {
        if (DouyinApp.pending() == null) {
            return "no authorize request is waiting in the Douyin app";
        }
        String scope = DouyinApp.pending().scope;
        int before;
        synchronized (UnityPlayer.pageCalls) {
            before = UnityPlayer.pageCalls.size();
        }
        Intent answer = app.get();
        Robolectric.buildActivity(DouYinEntryActivity.class, answer).create();
        // the platform's sign-in answers from its server on another thread
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> back;
        synchronized (UnityPlayer.pageCalls) {
            back = new ArrayList<>(UnityPlayer.pageCalls.subList(before, UnityPlayer.pageCalls.size()));
        }
        return "scope asked: " + scope + "; to page: " + back;
    }
}
