/*
 * An abstract menu layout that shows location and recording status on a menu icon and follows dark
 * mode. setStatusImageView creates the animator for an image view, reads the current locating and
 * recording state, registers with both status managers and draws the icon. Status callbacks update
 * the two flags and post the redraw to the main thread. setDarkMode redraws at once. onPause and
 * onResume pause and resume the animator; onDestroy unregisters from both managers and destroys
 * it.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.DarkModeMenu;
import com.huawei.fastapp.LocatingStatusManager;
import com.huawei.fastapp.RecordingStatusManager;
import com.huawei.fastapp.StatusImageAnimator;

public abstract class UnionMenuLayout extends LinearLayout implements DarkModeMenu,
        LocatingStatusManager.LocatingListener, RecordingStatusManager.RecordingListener {

    public StatusImageAnimator imageAnim;

    /**
     * Starts as true, so the dark-mode drawables are used until setDarkMode says otherwise.
     */
    public boolean darkMode = true;

    public boolean isLocating = false;
    public boolean isRecording = false;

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
     * Status callbacks may arrive off the main thread, so the redraw is posted to the main looper,
     * where views can be touched.
     */
    private void postSetStatusImg() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setStatusImg();
            }
        });
    }

    private void setStatusImg() {
        // Covers calls before setStatusImageView and posts that run after onDestroy has cleared
        // the animator.
        if (imageAnim == null) {
            return;
        }

        int id = darkMode ? R.drawable.ic_menubar_menu_darkmode : R.drawable.ic_menubar_menu;
        int locatingId = darkMode ? R.drawable.ic_menubar_locating_darkmode : R.drawable.ic_menubar_locating;
        int recordingId = darkMode ? R.drawable.ic_menubar_recording_darkmode : R.drawable.ic_menubar_recording;

        // Both statuses show both images, one status shows its own image, and with neither the
        // plain menu icon is passed with false instead of true.
        if (isLocating && isRecording) {
            imageAnim.showImages(true, locatingId, recordingId);
        } else if (isLocating) {
            imageAnim.showImages(true, locatingId);
        } else if (isRecording) {
            imageAnim.showImages(true, recordingId);
        } else {
            imageAnim.showImages(false, id);
        }
    }

    public abstract void resetBtnBackground();

    @Override
    public void locating(boolean locating) {
        isLocating = locating;
        postSetStatusImg();
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the managers from holding and calling this view after it is gone;
        // the animator is nulled so later posts return early.
        LocatingStatusManager.instance.removeListener(this);
        RecordingStatusManager.instance.removeListener(this);

        if (imageAnim != null) {
            imageAnim.destroy();
            imageAnim = null;
        }
    }

    @Override
    public void onPause() {
        if (imageAnim != null) {
            imageAnim.pause();
        }
    }

    @Override
    public void onResume() {
        if (imageAnim != null) {
            imageAnim.resume();
        }
    }

    @Override
    public void recording(boolean recording) {
        isRecording = recording;
        postSetStatusImg();
    }

    public void setDarkMode(boolean dark) {
        this.darkMode = dark;
        setStatusImg();
    }

    /**
     * The current state is read before the listeners are added, so the first draw reflects what is
     * already happening, not only later changes.
     */
    public void setStatusImageView(Context context, ImageView view) {
        imageAnim = new StatusImageAnimator(context, view);
        isLocating = LocatingStatusManager.instance.isLocating();
        isRecording = RecordingStatusManager.instance.isRecording();
        LocatingStatusManager.instance.addListener(this);
        RecordingStatusManager.instance.addListener(this);
        setStatusImg();
    }
}
