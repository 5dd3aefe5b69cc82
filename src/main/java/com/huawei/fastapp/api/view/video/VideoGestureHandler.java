/*
 * Turns the player's swipes into a seek, a window brightness change or a music volume change.
 * attach must run first, since handleTouch claims nothing while no view is set. ACTION_DOWN
 * records the start point. Each move is mapped into the picture's axes, and the first move past
 * the touch slop picks one mode in start. Later moves update the seek target, the brightness or
 * the volume from the distance moved. Release or cancel ends the gesture and applies a pending
 * seek.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * The player's swipe gestures: a horizontal swipe seeks, a vertical swipe on the left half sets the window's
 * brightness and on the right half the music volume (not in a card, which owns no window). While the picture is
 * shown turned (full screen against a locked rotation) the swipe is read in the picture's axes.
 */
public class VideoGestureHandler {
    /**
     * Told of each brightness step the gesture makes.
     */
    public interface GestureCallback {
        void onBrightnessChange(float prev, float now);
    }

    /**
     * Gesture modes. NONE means no gesture owns the touch yet; a mode is picked once per touch and
     * kept until release or cancel.
     */
    private static final int NONE = 0;

    private static final int SEEK = 1;

    private static final int BRIGHTNESS = 2;

    private static final int VOLUME = 3;

    private final VideoHostView host;

    private final boolean cardMode;

    private View view;

    /**
     * Null counts as upright, the same as a multiple of 180.
     */
    private Float orientationAngle;

    /**
     * Touch slop in pixels, read in attach; the move must pass it before any mode starts.
     */
    private int touchSlop;

    private int mode = NONE;

    private float downX;

    private float downY;

    private int seekStart;

    /**
     * Only the target changes while the finger moves; it is handed to the player once, on release.
     */
    private int seekTarget;

    /**
     * The window brightness when the gesture began; each move sets the brightness relative to it,
     * not relative to the previous step.
     */
    private float startBrightness;

    private int startVolume;

    public VideoGestureHandler(VideoHostView host, boolean cardMode) {
        this.host = host;
        this.cardMode = cardMode;
    }

    /**
     * The angle the picture is turned by (90 or -90/270), or null when it is upright.
     */
    public void setOrientationAngle(Float angle) {
        this.orientationAngle = angle;
    }

    public void attach(View view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * @return whether a gesture has the touch
     */
    public boolean handleTouch(MotionEvent event) {
        if (view == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Clears any mode left over from the previous touch.
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether a gesture owned this touch, so the caller can consume the
                // release too.
                boolean handled = mode != NONE;
                // Cancel also commits the seek, just as release does.
                if (mode == SEEK && host.videoView != null) {
                    host.videoView.seekTo(seekTarget);
                }
                mode = NONE;
                return handled;
            default:
                // Other actions, such as a second pointer, stay with a gesture that is already
                // running.
                return mode != NONE;
        }
    }

    private boolean onMove(MotionEvent event) {
        float[] delta = toPictureAxes(event.getX() - downX, event.getY() - downY);
        // When the picture is turned, the view's height is the picture's width and its width is
        // the picture's height.
        float width = turned() ? view.getHeight() : view.getWidth();
        float height = turned() ? view.getWidth() : view.getHeight();
        // A view that is not laid out has no size; returning here avoids dividing by zero below.
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (mode == NONE) {
            if (Math.abs(delta[0]) <= touchSlop && Math.abs(delta[1]) <= touchSlop) {
                return false;
            }
            // The larger component picks the axis: a delta of (30, 10) is horizontal. The down
            // point is converted like a delta, so its x can come out negative; start corrects for
            // that.
            start(Math.abs(delta[0]) > Math.abs(delta[1]), toPictureAxes(downX, downY)[0], width);
            // start can leave NONE when there is no duration, in card mode, or without an
            // activity. The next move then tries start again.
            if (mode == NONE) {
                return false;
            }
        }
        if (mode == SEEK) {
            int duration = host.videoView.getDuration();
            // One full picture width spans the whole duration. With width 1000, duration 60000,
            // seekStart 10000 and a delta of 250, the target is 25000, then clamped to
            // 0..duration.
            int target = seekStart + (int) (delta[0] / width * duration);
            seekTarget = Math.max(0, Math.min(duration, target));
        } else if (mode == BRIGHTNESS) {
            // Moving up gives a negative delta and brightens. From 0.5, a move of -200 on a height
            // of 800 gives 0.75. The floor of 0.01 keeps the window from going fully dark.
            setBrightness(Math.max(0.01f, Math.min(1f, startBrightness - delta[1] / height)));
        } else {
            AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // One full height spans the whole range. With max 16, a move of -400 on a height of
            // 800 adds 8, so 5 becomes 13.
            int volume = startVolume - Math.round(delta[1] / height * max);
            // Flags 0 change the volume without showing the system volume panel.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        }
        return true;
    }

    private void start(boolean horizontal, float pictureX, float width) {
        if (horizontal) {
            // A horizontal swipe only ever seeks, and only with a known positive duration;
            // otherwise it claims nothing.
            if (host.videoView != null && host.videoView.getDuration() > 0) {
                mode = SEEK;
                seekStart = host.videoView.getCurrentPosition();
                seekTarget = seekStart;
            }
            return;
        }
        if (cardMode) {
            return;
        }
        // At 270 degrees the picture x comes out as -downY, so adding the width gives its distance
        // from the picture's left edge.
        float x = pictureX < 0 ? pictureX + width : pictureX;
        if (x < width / 2) {
            Activity activity = findActivity(view.getContext());
            if (activity != null) {
                mode = BRIGHTNESS;
                float current = activity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so the
                // gesture starts from the middle, 0.5.
                startBrightness = current < 0 ? 0.5f : current;
            }
        } else {
            AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
            mode = VOLUME;
            // Volume needs no activity, only the audio service.
            startVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void setBrightness(float now) {
        Activity activity = findActivity(view.getContext());
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // On the first step this can be negative, the "follow system" value.
        float prev = attributes.screenBrightness;
        attributes.screenBrightness = now;
        activity.getWindow().setAttributes(attributes);
        host.onBrightnessChange(prev, now);
    }

    private boolean turned() {
        // True for odd multiples of 90: 90, -90 and 270 are turned, while 180 is not.
        return orientationAngle != null && (Math.round(orientationAngle) % 180 != 0);
    }

    /**
     * A move on the screen as a move in the turned picture: at 90 degrees the picture's x runs down the screen.
     */
    private float[] toPictureAxes(float dx, float dy) {
        if (!turned()) {
            return new float[] {dx, dy};
        }
        // Brings the angle into 0..359, so -90 becomes 270. At 90 a move 50 down the screen is 50
        // to the picture's right.
        int angle = ((Math.round(orientationAngle) % 360) + 360) % 360;
        return angle == 90 ? new float[] {dy, -dx} : new float[] {-dy, dx};
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        // Unwraps the context chain until it reaches an Activity; a chain with no activity, such
        // as the application context, gives null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
