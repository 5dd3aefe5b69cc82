/*
 * Moves a host's video view into and out of fullscreen through FullScreenManager and keeps the
 * host's layout in step. requestFullscreen takes a direction code (0, 90, -90, or -1 for the
 * host's configured direction). It maps the code to an Activity orientation and a "vertical" or
 * "horizontal" name, dispatches a fullscreen-change event, then hands the view to the manager. The
 * manager's onEnter callback detaches the view from the host and saves its layout params, and
 * onFullScreenChanged re-adds it with them. The fullscreen flag is true between those two
 * callbacks, and the host's gesture detector reads it.
 */
package com.huawei.ascf.components.video;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.util.UnstableApi;

import com.huawei.ascf.common.widget.fullscreen.FullScreenCallback;
import com.huawei.ascf.common.widget.fullscreen.FullScreenManager;
import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.common.widget.video.controls.AscfVideoControlView;
import com.huawei.ascf.components.video.event.FullScreenChangeEvent;

@OptIn(markerClass = UnstableApi.class)
public class FullscreenPolicy implements FullScreenCallback {

    private final VideoHostView hostView;
    private final AscfVideoView videoView;
    private boolean fullscreen;
    /**
     * Layout params the video view had inside the host, captured in onEnter so the view can be
     * re-added at the same size. Cleared once they have been restored.
     */
    private ViewGroup.LayoutParams savedLayoutParams;

    FullscreenPolicy(VideoHostView hostView) {
        this.hostView = hostView;
        this.videoView = hostView.getVideoView();
    }

    private void enterFullscreen(int direction) {
        // FullScreenManager needs a FragmentActivity context; without one, no event is dispatched
        // and fullscreen is not entered.
        if (!hostView.supportsFullscreen()) {
            return;
        }

        String orientation = orientationName(direction);
        hostView.getVideoEventHandler().dispatchEvent(new FullScreenChangeEvent(true, orientation));
        FullScreenManager
            .getInstance((FragmentActivity) hostView.getContext())
            .enterFullscreen(videoView, this, resolveOrientation(direction));

        AscfVideoControlView controlView = videoView.getControlView();
        // The darken overlay width follows the computed name. For example, direction 0 gives
        // "vertical" and 64, while 90 or -90 give "horizontal" and 100.
        if (orientation.equals("vertical")) {
            controlView.setDarkenOverlayWidth(64);
        } else {
            controlView.setDarkenOverlayWidth(100);
        }
    }

    @NonNull
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public WindowInsetsCompat applyWindowInsets(@NonNull WindowInsetsCompat insets) {
        return insets;
    }


    @VisibleForTesting
    int resolveOrientation(int direction) {
        if (direction == 0) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 竖屏
        } else if (direction == 90) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // 横屏
        } else if (direction == -90) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; // 反向横屏
        }
        // Any other code, such as -1 left unresolved, falls back to the video's aspect. A 720x1280
        // video gives portrait; no player or an unknown size gives landscape.
        return hostView.getIsLandscapeMode()
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public int resolveDirection(int preferredDirection) {
        // -1 means the caller has no preference, so the host's configured direction is used. That
        // value may itself be -1, which the orientation helpers then resolve from the video's
        // aspect.
        return preferredDirection == -1 ? hostView.getDirection() : preferredDirection;
    }

    public void requestFullscreen(int direction) {
        enterFullscreen(resolveDirection(direction));
    }

    @VisibleForTesting
    String orientationName(int direction) {
        if (direction == 0) {
            return "vertical";
        } else if (direction == 90 || direction == -90) {
            return "horizontal";
        } else {
            // Uses the same aspect fallback as resolveOrientation, so the event name and the
            // requested orientation agree.
            return hostView.getIsLandscapeMode()
                ? "horizontal"
                : "vertical";
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed, and the exit runs through the host so it follows the
        // same path as a programmatic exit.
        hostView.exitFullscreen();
        return true;
    }

    public void exitFullscreen() {
        FullScreenManager
            .getInstance((FragmentActivity) hostView.getContext())
            .exitFullscreen(videoView);
    }

    @Override
    public void onEnter() {
        fullscreen = true;
        // Must be saved before removeView, because onFullScreenChanged re-adds the view with these
        // params.
        savedLayoutParams = videoView.getLayoutParams();
        hostView.removeView(videoView);
        AscfVideoControlView controlView = videoView.getControlView();
        if (controlView == null) {
            return;
        }
        controlView.setFullScreen(true);
    }

    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void onFullScreenChanged(boolean isFullScreen) {
        // The isFullScreen argument is not read. The view is re-added where onEnter removed it,
        // and an exit event with orientation "horizontal" is sent.
        fullscreen = false;
        hostView.addView(videoView, savedLayoutParams);
        savedLayoutParams = null;
        hostView
            .getVideoEventHandler()
            .dispatchEvent(new FullScreenChangeEvent(false, "horizontal"));

        AscfVideoControlView controlView = videoView.getControlView();
        if (controlView != null) {
            controlView.setPadding(0, 0, 0, 0);
            controlView.setFullScreen(false);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
