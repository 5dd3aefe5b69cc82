package com.huawei.fastapp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallFullScreenView;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallView;

/**
 * Shows the float ball of web-app background audio over its activity: a click opens the full panel, which
 * closes back to the ball or stops the playback.
 */
public class PlaybackController {
    private static final String TAG = "PlaybackController";

    /**
     * The owner of the background playback.
     */
    public interface Listener {
        void stopBackGround();

        String getTitle();
    }

    /**
     * Told when the ball is clicked, with its window position.
     */
    public interface BallListener {
        void onBallClick(int x, int y);
    }

    /**
     * Told when the full panel is closed or asks to stop the playback.
     */
    public interface FullScreenListener {
        void onHide();

        void onStop();

        String getTitle();
    }

    private final WindowManager windowManager;

    private final Listener listener;

    private final FloatBallView ballView;

    private final FloatBallFullScreenView fullScreenView;

    private final WindowManager.LayoutParams fullScreenParams;

    public PlaybackController(Context context, Listener listener) {
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        fullScreenParams = FloatWindowParams.createFullScreen(context);
        ballView = new FloatBallView(context, new BallListener() {
            @Override
            public void onBallClick(int x, int y) {
                openPanel(x, y);
            }
        });
        fullScreenView = new FloatBallFullScreenView(context, new FullScreenListener() {
            @Override
            public void onHide() {
                remove(fullScreenView);
                show();
            }

            @Override
            public void onStop() {
                hide();
                PlaybackController.this.listener.stopBackGround();
            }

            @Override
            public String getTitle() {
                return PlaybackController.this.listener.getTitle();
            }
        });
    }

    /**
     * Shows the ball unless it or the panel is already shown.
     */
    public void show() {
        if (ballView.getParent() != null || fullScreenView.getParent() != null) {
            return;
        }
        add(ballView, ballView.layoutParams);
    }

    public void hide() {
        remove(ballView);
        remove(fullScreenView);
    }

    /**
     * Playback paused, stopped or ended: the ball's music wave stops.
     */
    public void onPlaybackPaused() {
        ballView.waveView.stop();
    }

    /**
     * Playback resumed: the wave moves again while the ball is shown.
     */
    public void onPlaybackResumed() {
        if (ballView.getParent() != null) {
            ballView.waveView.start();
        }
    }

    private void openPanel(int x, int y) {
        remove(ballView);
        // The panel opens on the edge the ball is docked to.
        int side = x <= ballView.screenSize.x / 2 ? 0 : 1;
        add(fullScreenView, fullScreenParams);
        fullScreenView.updatePosition(side, y);
    }

    private void add(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            Log.e(TAG, "add float view failed: " + e.getClass().getSimpleName());
        }
    }

    private void remove(View view) {
        if (view.getParent() != null) {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException e) {
                Log.e(TAG, "remove float view failed: " + e.getClass().getSimpleName());
            }
        }
    }
}
