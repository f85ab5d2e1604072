/*
 * Shows a blocking screen while a plugin update runs, driven by update states from ZeusManager's
 * LiveData. start launches it and marks the dialog as showing, and onDestroy clears that flag.
 * init binds the views, stamps the start time and subscribes, then passes each non-null state to
 * applyState. applyState moves the progress bar, swaps the message, finishes the screen, or turns
 * the action text into a restart button. Restart and success both report a close event carrying
 * the time elapsed since init.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.HostAppCompactBaseActivity;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import androidx.lifecycle.Observer;
import jaldalix.common.host.ZeusPluginConfig;
import jaldalix.common.host.ZeusManager;
import jaldalix.common.host.UpdateState;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateStateActivity extends HostAppCompactBaseActivity {
    private TextView infoView;
    private ProgressBar progressBar;
    private TextView actionView;
    private View hintView;

    /**
     * Set only by state 2; until then, taps on the action view do nothing.
     */
    public boolean restartEnabled = false;
    /**
     * Taken in init; the cost_time of both close events and the 1000 ms check in state 4 are
     * measured from it.
     */
    private long mStartTime;

    public static void start(Context context) {
        Intent intent = new Intent(context, PluginUpdateStateActivity.class);
        // Needed because the caller's context may not be an activity, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ZeusManager.INSTANCE.setDialogShowing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("jaldalix_layout_plugin_update", "layout"));
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZeusManager.INSTANCE.setDialogShowing(false);
    }

    private void init() {
        mStartTime = System.currentTimeMillis();
        infoView = findViewById(DynamicR.getResId("tv_update_info", "id"));
        progressBar = findViewById(DynamicR.getResId("pb_update_progress", "id"));
        actionView = findViewById(DynamicR.getResId("tv_update_action", "id"));
        hintView = findViewById(DynamicR.getResId("hint_view", "id"));

        TextView title = findViewById(DynamicR.getResId("tv_update_title", "id"));

        title.setText(ZeusPluginConfig.getInstance().dialogTitle);
        infoView.setText(ZeusPluginConfig.getInstance().dialogContentUpdating);

        // Observation is bound to this activity's lifecycle, so updates stop once it is destroyed;
        // null states are logged and ignored.
        ZeusManager.INSTANCE.getUpdateStateLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleState((UpdateState) o);
            }

            public void handleState(UpdateState o) {
                ALogger.d("PluginUpdateStateActivity", "[osdk_zeus]onChanged " + o);
                if (o == null) {
                    return;
                }

                applyState(o);
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restartEnabled) {
                    restartApp();
                }
            }
        });
    }

    /**
     * Reports the close event with reason restart, then the click event, then schedules a fresh
     * task for the app's launch activity before ending the process with exit code 0.
     */
    public void restartApp() {
        try {
            JSONObject param = new JSONObject();
            param.put("reason", "restart");
            param.put("cost_time", System.currentTimeMillis() - mStartTime);
            ZeusManager.INSTANCE.reportEvent("prepare_zeus_update_dialog_close", param);

            ZeusManager.INSTANCE.reportEvent("prepare_zeus_click_restart", null);

            // Returns null when the package has no launcher entry; the resulting
            // NullPointerException falls into the catch, and the process still exits.
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName()
            );

            ComponentName componentName = intent.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            startActivity(mainIntent);
        } catch (Throwable e) {
            // The process exits below whether or not the relaunch could be scheduled.
        }
        Runtime.getRuntime().exit(0);
    }

    /**
     * Dispatches on the numeric state; values other than 1 to 5 change nothing.
     */
    public void applyState(UpdateState o) {
        switch (o.state) {
            case 1:
                // State 1 closes the screen without reporting an event.
                finish();
                break;
            case 5:
                if (!TextUtils.isEmpty(o.message)) {
                    infoView.setText(o.message);
                }
                break;
            case 3:
                updateProgress(o.progress);
                break;
            case 4:
                updateProgress(100);

                try {
                    JSONObject param = new JSONObject();
                    param.put("reason", "update_succ");
                    param.put("cost_time", System.currentTimeMillis() - mStartTime);
                    ZeusManager.INSTANCE.reportEvent("prepare_zeus_update_dialog_close", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Keeps a full bar visible for at least 500 ms on quick updates: a state 4
                // arriving 300 ms after init finishes at about 800 ms, while one arriving at 1500
                // ms finishes at once.
                if (System.currentTimeMillis() - mStartTime < 1000) {
                    actionView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PluginUpdateStateActivity.this.finish();
                        }
                    }, 500);
                } else {
                    PluginUpdateStateActivity.this.finish();
                }
                break;
            case 2:

                if (!TextUtils.isEmpty(o.message)) {
                    infoView.setText(o.message);
                }

                // Replaces the progress bar and hint with the action view, labels it with the
                // exit-app string, and enables restart on tap.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                }
                if (actionView.getVisibility() != View.VISIBLE) {
                    actionView.setVisibility(View.VISIBLE);
                }
                actionView.setText(getString(DynamicR.getResId("jaldalix_popup_plugin_update_exitapp", "string")));
                restartEnabled = true;
                break;
        }
    }

    private void updateProgress(int progress) {
        // Clamps into the bar's default 0 to 100 range, so -5 becomes 0 and 130 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        progressBar.setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the plugin update is in progress.
        return;
    }
}
