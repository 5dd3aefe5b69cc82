/*
 * Base class for menu-bar views whose icon shows an animated state: the plain menu icon, or a
 * locating and/or recording indicator, each in a dark or light variant. A subclass calls initView
 * with its ImageView. That creates the FrameAnimationController, reads the current locating and
 * recording state and registers with both trackers. destroy undoes the registration and releases
 * the controller. Tracker callbacks only store the new flag and post a redraw to the main thread,
 * where updateDrawables picks the frames from the three flags.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.runtime.RecordingMonitor;

public abstract class MenuBaseView extends LinearLayout implements MenuLifecycle,
        LocatingStateTracker.LocatingListener, RecordingMonitor.RecordingListener {
    /**
     * Starts true, so the dark variants are used unless setDarkMode is called.
     */
    protected boolean darkMode = true;
    private FrameAnimationController frameController;
    private boolean locating = false;
    private boolean recording = false;

    public MenuBaseView(Context context) {
        super(context);
    }

    public MenuBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Before initView this only stores the flag, because updateDrawables returns early until the
     * controller exists.
     */
    public void setDarkMode(boolean dark) {
        this.darkMode = dark;
        updateDrawables();
    }

    protected void initView(Context context, ImageView icon) {
        frameController = new FrameAnimationController(context, icon);
        // Reads the current state before registering, so the first redraw is correct even if no
        // callback ever arrives.
        locating = LocatingStateTracker.INSTANCE.computeLocating();
        recording = RecordingMonitor.INSTANCE.isRecording();
        LocatingStateTracker.INSTANCE.addListener(this);
        RecordingMonitor.INSTANCE.addListener(this);
        updateDrawables();
    }

    /**
     * Maps the flags to frames. Both set gives an animated pair (locate, record), one set gives
     * that single animated frame, and neither gives the static menu icon. For example, darkMode
     * true with only recording set passes ic_menubar_recording_darkmode with animation on.
     */
    private void updateDrawables() {
        if (frameController == null) {
            return;
        }

        int normal = darkMode ? R.drawable.ic_menubar_menu_darkmode : R.drawable.ic_menubar_menu;
        int locate = darkMode ? R.drawable.ic_menubar_locating_darkmode : R.drawable.ic_menubar_locating;
        int record = darkMode ? R.drawable.ic_menubar_recording_darkmode : R.drawable.ic_menubar_recording;

        if (locating && recording) {
            frameController.setFrames(true, locate, record);
        } else if (locating) {
            frameController.setFrames(true, locate);
        } else if (recording) {
            frameController.setFrames(true, record);
        } else {
            frameController.setFrames(false, normal);
        }
    }

    /**
     * Unregisters from both singletons so they stop calling this view. A redraw already posted
     * still runs but returns early because the controller is null.
     */
    @Override
    public void destroy() {
        LocatingStateTracker.INSTANCE.removeListener(this);
        RecordingMonitor.INSTANCE.removeListener(this);
        if (frameController != null) {
            frameController.release();
            frameController = null;
        }
    }

    @Override
    public void onShow() {
        if (frameController != null) {
            frameController.resume();
        }
    }

    @Override
    public void onHide() {
        if (frameController != null) {
            frameController.pause();
        }
    }

    @Override
    public void locating(boolean active) {
        locating = active;
        scheduleUpdate();
    }

    @Override
    public void onRecordingChanged(boolean active) {
        recording = active;
        scheduleUpdate();
    }

    /**
     * Callbacks may arrive off the main thread, so a Handler on the main looper makes the view
     * update run there.
     */
    private void scheduleUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateDrawables();
            }
        });
    }
}
