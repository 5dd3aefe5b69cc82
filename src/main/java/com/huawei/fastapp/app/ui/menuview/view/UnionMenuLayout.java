/*
 * An abstract LinearLayout base whose status image shows whether location, audio recording, photo
 * capture or video recording is active. setStatusImageView creates the animator, reads each
 * current state from the shared monitors, registers this layout as their listener and shows the
 * first frames. Each listener callback stores its flag and posts setStatusImg to the main thread,
 * which rebuilds the frame list and hands it to the animator. onDestroy unregisters all four
 * listeners and releases the animator, while onPause and onResume pause and resume its fades.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityLifecycle;
import com.huawei.fastapp.runtime.RecordingMonitor;
import com.huawei.fastapp.CameraStateMonitor;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.R;

import java.util.ArrayList;

/**
 * 统一管理menu，如NormalMenuView等
 */
public abstract class UnionMenuLayout extends LinearLayout implements ActivityLifecycle,
        LocatingStateTracker.LocatingListener,
        RecordingMonitor.RecordingListener,
        CameraStateMonitor.TakingPhotoListener,
        CameraStateMonitor.RecordVideoListener {

    /**
     * Null until setStatusImageView runs and again after onDestroy; setStatusImg does nothing
     * while it is null.
     */
    private StatusImageAnimator imageAnim;

    /**
     * Starts true; subclasses read it to choose between dark and light drawables.
     */
    protected boolean darkMode = true;

    private boolean isLocating = false;

    private boolean isRecording = false;
    private boolean isTakePhoto = false;
    private boolean isRecordVideo = false;

    public UnionMenuLayout(Context context) {
        super(context);
    }

    public UnionMenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnionMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The callbacks post instead of calling setStatusImg directly, so the rebuild and the view
     * changes it makes run on the main thread whatever thread reported the change.
     */
    private void postSetStatusImg() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setStatusImg();
            }
        });
    }

    private void setStatusImg() {
        if (imageAnim == null) {
            return;
        }
        int def = darkMode ? R.drawable.fastapp_notification_def_dark : R.drawable.fastapp_notification_def;
        int locating = darkMode ? R.drawable.fastapp_minicard_open_anim_7_dark : R.drawable.fastapp_minicard_open_anim_7;
        int recording = darkMode ? R.drawable.fastapp_minicard_auditact_dark : R.drawable.fastapp_minicard_auditact;
        int takePhoto = darkMode ? R.drawable.fastapp_quickapp_camera_open_dark : R.drawable.fastapp_quickapp_camera_open;
        int openMedia = darkMode ? R.drawable.fastapp_quickapp_video_open_dark : R.drawable.fastapp_quickapp_video_open;
        // Active states add frames in a fixed order: location, recording, photo, video. Example:
        // location and video active give two looping frames, and even one active state loops, so
        // it keeps fading in and out; with none active, the single default frame is shown without
        // looping.
        ArrayList<Integer> pictureList = new ArrayList<>();
        boolean needDWR = false;
        if (isLocating) {
            needDWR = true;
            pictureList.add(locating);
        }
        if (isRecording) {
            needDWR = true;
            pictureList.add(recording);
        }
        if (isTakePhoto) {
            needDWR = true;
            pictureList.add(takePhoto);
        }
        if (isRecordVideo) {
            needDWR = true;
            pictureList.add(openMedia);
        }
        if (!needDWR) {
            pictureList.add(def);
        }
        imageAnim.setFrames(needDWR, pictureList);
    }

    @Override
    public void locating(boolean isLocating) {
        this.isLocating = isLocating;
        postSetStatusImg();
    }

    @Override
    public void onDestroy() {
        // After this, no monitor calls back here; a rebuild that was already posted finds
        // imageAnim null and returns.
        LocatingStateTracker.INSTANCE.removeListener(this);
        RecordingMonitor.INSTANCE.removeListener(this);
        CameraStateMonitor monitor = CameraStateMonitor.INSTANCE;
        monitor.removeTakingPhotoListener(this);
        monitor.removeRecordVideoListener(this);
        if (imageAnim != null) {
            imageAnim.release();
            imageAnim = null;
        }
    }

    @Override
    public void onPause() {
        if (imageAnim != null) {
            imageAnim.pauseAnimations();
        }
    }

    @Override
    public void onResume() {
        if (imageAnim != null) {
            imageAnim.resumeAnimations();
        }
    }

    @Override
    public void recordVideo(boolean recordVideo) {
        this.isRecordVideo = recordVideo;
        postSetStatusImg();
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        this.isRecording = isRecording;
        postSetStatusImg();
    }

    /**
     * Rebuilds the frames at once on the calling thread, unlike the listener callbacks.
     */
    public void setDarkMode(boolean isDarkMode) {
        this.darkMode = isDarkMode;
        setStatusImg();
    }

    /**
     * The states are read before the listeners are added, and the callbacks keep them current
     * after that.
     */
    public void setStatusImageView(Context context, ImageView imageView) {
        imageAnim = new StatusImageAnimator(context, imageView);
        LocatingStateTracker tracker = LocatingStateTracker.INSTANCE;
        isLocating = tracker.computeLocating();
        RecordingMonitor audioFocus = RecordingMonitor.INSTANCE;
        isRecording = audioFocus.isRecording();
        CameraStateMonitor cameraMonitor = CameraStateMonitor.INSTANCE;
        isTakePhoto = cameraMonitor.isTakingPhoto();
        isRecordVideo = cameraMonitor.isRecordingVideo();
        tracker.addListener(this);
        audioFocus.addListener(this);
        cameraMonitor.addTakingPhotoListener(this);
        cameraMonitor.addRecordVideoListener(this);
        setStatusImg();
    }

    @Override
    public void takingPhoto(boolean isTakePhoto) {
        this.isTakePhoto = isTakePhoto;
        postSetStatusImg();
    }

    /**
     * Subclasses reset their button backgrounds here.
     */
    public abstract void resetBtnBackground();
}
