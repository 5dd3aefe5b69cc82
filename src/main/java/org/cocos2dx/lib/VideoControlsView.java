/*
 * Binds the video control bar's views, found by resource name under a root view, and turns input
 * into callbacks held in its public fields. Taps run the play or back action. Dragging the
 * progress point moves it, updates the time text and calls the seek listener in start, change, end
 * order. setCurrentTime places the point and fills the foreground bar for a time in seconds,
 * scaled by durationSeconds, which the owner sets.
 */
package org.cocos2dx.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fastapp.ResourceHelper;

//The control bar(play/stop, fullscreen,etc)
public final class VideoControlsView {
    /**
     * onSeekStart fires on touch down, onSeekChanged on each move that shifts the point, and
     * onSeekEnd on touch up or cancel.
     */
    public interface SeekListener {

        public void onSeekChanged(float percent);

        public void onSeekStart();

        public void onSeekEnd();
    }

    //root is the view that holds all the control bar views
    public VideoControlsView(View root) {
        this.root = root;
        currentTimeView = (TextView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_play_current_time"));
        totalTimeView = (TextView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_play_total_time"));
        progressPoint = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_point"));
        progressForeground = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_foreground"));
        progressBackground = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_background"));
        progressBuffer = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_buffer"));
        backLayout = this.root.findViewById(ResourceHelper.getInstance().getId("runtime_video_back_layout"));
        backIcon = this.root.findViewById(ResourceHelper.getInstance().getId("runtime_video_back_icon"));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickAction == null) return;
                backClickAction.run();
            }
        });

        fullscreenButton = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_video_fullscreen"));
        // The full-screen button runs the same backClickAction as the back icon, so both go
        // through one action.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickAction == null) return;
                backClickAction.run();
            }
        });

        playButton = (ImageView) this.root.findViewById(ResourceHelper.getInstance().getId("runtime_play_icon"));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playClickAction == null) return;
                playClickAction.run();
            }
        });

        progressPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Returning true on down claims the gesture, so the following move and up
                    // events reach this listener.
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = motionEvent.getX();
                        if (seekListener != null) seekListener.onSeekStart();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float touchX = motionEvent.getX();
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPoint.getLayoutParams();

                        // The new left edge is the point's current x plus the finger's travel
                        // since touch down. It is floored at 0 so the point cannot pass the bar's
                        // left end.
                        float position = progressPoint.getX() + touchX - touchStartX;
                        if (position < 0) position = 0;
                        if (lp.leftMargin != (int) position) {
                            lp.leftMargin = (int) position;
                            progressPoint.setLayoutParams(lp);

                            //progress of whole time
                            float percent = position / progressBackground.getWidth();
                            // Example: a point at 100 on a 400 px background gives 0.25, and with
                            // durationSeconds 200 the time shown is 50 s. The fraction is kept
                            // within 0..1.
                            if (percent > 1.0) percent = 1;
                            else if (percent < 0) percent = 0;
                            setCurrentTime((int) (percent * durationSeconds));

                            if (seekListener != null) seekListener.onSeekChanged(percent);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (seekListener != null) seekListener.onSeekEnd();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public final void setPlaying(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? ResourceHelper.getInstance().getDrawableId("ic_runtime_video_pause") : ResourceHelper.getInstance().getDrawableId("ic_runtime_video_play"));
    }

    /**
     * The time text has minutes and seconds but no hour field: 125 gives "02:05" and 3725 gives
     * "62:05". The text is written even for a negative t, which then leaves the point and bar
     * unchanged.
     */
    public final void setCurrentTime(int t) {
        int value = t;
        currentTimeView.setText(String.format("%02d:%02d", value / 60, value % 60));

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPoint.getLayoutParams();
        if (t < 0) return;
        // A zero duration pins the point to the left end and avoids dividing by zero. Otherwise
        // the math is integer: width 400, t 50 and duration 200 give margin 100.
        if (durationSeconds == 0) lp.leftMargin = 0;
        else lp.leftMargin = (progressBackground.getWidth() * t) / durationSeconds;
        progressPoint.setLayoutParams(lp);

        //setProcess of progressForeground
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) progressForeground.getLayoutParams();
        // The foreground reaches the middle of the point: margin 100 with a 20 px point gives
        // width 110.
        fp.width = lp.leftMargin + progressPoint.getWidth() / 2;
        progressForeground.setLayoutParams(fp);
    }

    private View root;
    private View backIcon;
    View backLayout;
    private TextView currentTimeView;
    private ImageView playButton;
    TextView totalTimeView;
    ImageView progressPoint;
    ImageView progressBuffer;
    private ImageView progressForeground;
    ImageView progressBackground;
    ImageView fullscreenButton;

    /**
     * Total length in whole seconds, set by the owner when the bar is built; it scales both the
     * drag and setCurrentTime.
     */
    int durationSeconds;
    float touchStartX = 0;

    /**
     * The owner sets these callbacks. Each is checked for null before use, so input with an unset
     * callback does nothing.
     */
    Runnable playClickAction;
    Runnable backClickAction;
    SeekListener seekListener;
}
