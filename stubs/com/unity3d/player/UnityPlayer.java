/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view where the
 * engine would draw, and UnitySendMessage, which records each message the Java side sends to the
 * engine's scripts so that a run or a test can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to the engine, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
        TextView label = new TextView(activity);
        label.setText("Unity engine (stand-in)");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Every call that reaches the game's page (callBackToJs, the pay callbacks), as text. */
    public static final List<String> pageCalls = new ArrayList<>();

    public static void callPage(String call) {
        synchronized (pageCalls) {
            pageCalls.add(call);
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(gameObject + "." + method + "(" + message + ")");
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
