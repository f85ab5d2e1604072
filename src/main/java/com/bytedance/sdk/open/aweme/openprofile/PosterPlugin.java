/*
 * Keeps a poster view in step with player events, creating it on the first event 200 and then
 * updating its visibility, playing flag, fullscreen mode, ready flag and poster URL as the event
 * types listed in handleVideoEvent arrive. Before that view exists, every case except 116 does
 * nothing. Each event handled by the base class is forwarded through super.handleVideoEvent. A
 * click on the poster becomes event 2007 on the plugin's dispatcher.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class PosterPlugin extends BasePlugin {
    private final static String TAG = "video_PosterPlugin";

    /**
     * Null until createPosterView runs on event 200. The handlers that check it silently skip
     * their work while it is still null.
     */
    private PosterView posterView;

    @Override
    public int getPluginType() {
        return 208;
    }

    @Override
    public boolean handleVideoEvent(VideoEvent event) {
        if (event != null) {

            Log.d(TAG, "handleVideoEvent " + event.getType());
            Bundle b = event.getBundle();

            switch (event.getType()) {
                case 204:
                    if (null != posterView) {
                        posterView.reset();
                    }
                    break;

                case 100:
                    if (null != posterView) {
                        posterView.setPosterVisible(true);
                    }
                    break;

                case 108:
                    if (null != posterView) {
                        posterView.setPosterVisible(false);
                    }
                    break;

                case 200:
                    // Only the first event 200 builds the view, and it returns true without
                    // calling super.handleVideoEvent. Any later 200 breaks out of the switch and
                    // reaches the base class like other events.
                    if (!hasPosterView()) {
                        createPosterView();
                        return true;
                    }
                    break;

                case 116:
                    // Only seeks from the gesture plugin pause the poster's playing state.
                    // posterView is not null-checked here.
                    if (b != null && b.containsKey("position") && "seekGesture".equals(b.getString("seekFrom", null))) {
                        posterView.setPlaying(false);
                    }
                    break;

                case 202:
                    if (null != posterView && null != b) {
                        // A missing "fullscreen" key reads as false, so the view is switched to
                        // non-fullscreen.
                        boolean fullscreen = b.getBoolean("fullscreen");
                        posterView.setFullscreen(fullscreen);
                    }
                    break;

                case 208:
                    if (null != posterView) {
                        posterView.setPosterReady(true);
                        // With no bundle, the ready flag is still set but the URL is set to null.
                        String posterUrl = b != null ? b.getString("poster") : null;
                        posterView.setPosterUrl(posterUrl);
                    }
                    break;

                case 103:
                case 109:
                    if (null != posterView) {
                        posterView.setPosterReady(false);
                        posterView.setPosterUrl(null);
                    }
                    break;

                case 203:
                    if (posterView != null) {
                        // The URL is applied only when hasPoster is set. Otherwise the view keeps
                        // whatever URL it already had, while visibility and the playing flag are
                        // always overwritten.
                        ShowState showState = (ShowState) b.getSerializable("showState");
                        if (showState != null) {
                            posterView.setPosterVisible(showState.posterVisible);
                            posterView.setPlaying(showState.playing);
                            if (showState.hasPoster) {
                                posterView.setPosterUrl(showState.posterUrl);
                            }
                        }
                    }
                    break;
            }
        }

        // Every event except the first 200 reaches the base class, whether or not a case above
        // handled it.
        return super.handleVideoEvent(event);
    }

    private boolean hasPosterView() {
        return posterView != null;
    }

    /**
     * The null check makes repeated calls keep the existing view. The view attaches to the context
     * and container supplied by the base class.
     */
    protected void createPosterView() {
        if (null == posterView) {
            posterView = new PosterView();
            posterView.attach(getContext(), getContainer());
            posterView.setPosterClickListener(new PosterView.PosterClickListener() {
                @Override
                public void onPosterClick(View v) {
                    EventDispatcher dispatcher = getDispatcher();
                    // A poster click is forwarded as event 2007.
                    dispatcher.sendEvent(2007);
                }
            });
        }
    }
}
