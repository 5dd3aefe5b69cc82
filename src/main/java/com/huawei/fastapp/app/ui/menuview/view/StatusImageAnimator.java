/*
 * Cycles an ImageView through a list of drawable frames, fading each frame in and out with two
 * animators loaded from resources. A main-thread Handler chains the phases: when the show fade's
 * duration has passed it gets MSG_SHOW_FRAME and starts the hide fade, and when the hide's delay
 * plus duration has passed it gets MSG_HIDE_FRAME, moves to the next frame and shows it. setFrames
 * stores the frames and restarts from the first; a single non-looping frame stays fully visible.
 * After release the view is null and the frame-driving methods return early.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.R;

import java.util.ArrayList;

/**
 * 状态图标帧动画
 */
public class StatusImageAnimator {

    /**
     * Handled by starting the hide fade of the current frame.
     */
    public static final int MSG_SHOW_FRAME = 1;

    /**
     * Handled by moving to the next frame.
     */
    public static final int MSG_HIDE_FRAME = 2;

    /**
     * The pause in ms before a hide fade begins, so each frame stays fully shown at least this
     * long.
     */
    public static final int DELAY_MS = 200;

    public ImageView imageView;

    public Animator showAnimator;

    public Animator hideAnimator;

    /**
     * Drawable ids in display order; an empty array means nothing is shown.
     */
    public int[] frameIds = new int[0];

    public FrameListener frameListener;

    public boolean loop;

    public int frameIndex = 0;

    /**
     * Bound to the main looper so every frame change touches the view on the UI thread; returning
     * false lets the Handler's own handleMessage run too, and it does nothing here.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_SHOW_FRAME:
                    onShowAnimationEnd();
                    break;
                case MSG_HIDE_FRAME:
                    advanceFrame();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public StatusImageAnimator(Context attachContext, ImageView imageView) {
        this.imageView = imageView;
        // Starts invisible; the first show fade brings it in.
        imageView.setAlpha(0f);
        this.showAnimator = AnimatorInflater.loadAnimator(attachContext, R.animator.fastapp_ani_show);
        this.hideAnimator = AnimatorInflater.loadAnimator(attachContext, R.animator.fastapp_ani_hide);
    }

    public final void startShowAnimation() {
        if (imageView == null) {
            return;
        }
        showAnimator.setTarget(imageView);
        showAnimator.start();
        // Both message kinds are cleared before scheduling, so at most one step is pending and
        // restarts don't pile up.
        handler.removeMessages(MSG_SHOW_FRAME);
        handler.removeMessages(MSG_HIDE_FRAME);
        handler.sendEmptyMessageDelayed(MSG_SHOW_FRAME, showAnimator.getDuration());
    }

    public final void startHideAnimation(long delay) {
        if (imageView == null) {
            return;
        }
        // Only a non-negative delay is applied; otherwise the start delay from an earlier call
        // stays on the animator.
        if (delay >= 0) {
            hideAnimator.setStartDelay(delay);
        }
        hideAnimator.setTarget(imageView);
        hideAnimator.start();
        handler.removeMessages(MSG_SHOW_FRAME);
        handler.removeMessages(MSG_HIDE_FRAME);
        // For example, a delay of 200 and a hide fade of 300 ms schedule the next frame at 500 ms.
        handler.sendEmptyMessageDelayed(MSG_HIDE_FRAME, hideAnimator.getDuration() + delay);
    }

    /**
     * 资源释放
     */
    public void release() {
        showAnimator.cancel();
        hideAnimator.cancel();
        imageView = null;
        showAnimator = null;
        hideAnimator = null;
        frameListener = null;
        frameIds = new int[0];
        // Pending steps are dropped so none fires after release.
        handler.removeMessages(MSG_SHOW_FRAME);
        handler.removeMessages(MSG_HIDE_FRAME);
    }

    /**
     * Hides only when there is a later frame or looping is on. Example: 3 frames, index 2, no
     * loop: 2 < 2 fails, so alpha is set to 1 and the last frame stays.
     */
    public final void onShowAnimationEnd() {
        if (imageView == null) {
            return;
        }
        if (hideAnimator != null && (loop || frameIndex < frameIds.length - 1)) {
            startHideAnimation(DELAY_MS);
        } else {
            imageView.setAlpha(1f);
        }
    }

    /**
     * Moves forward, wrapping to 0 when looping. Example: 2 looping frames at index 1 go back to
     * 0; without looping, the last index stops here.
     */
    public final void advanceFrame() {
        if (frameIds == null || showAnimator == null || imageView == null) {
            return;
        }
        if (frameIndex < frameIds.length - 1) {
            frameIndex += 1;
        } else if (loop) {
            frameIndex = 0;
        } else {
            return;
        }
        if (frameIndex <= frameIds.length - 1) {
            imageView.setImageResource(frameIds[frameIndex]);
            notifyFrameChanged(frameIds[frameIndex]);
            startShowAnimation();
        }
    }

    public final void notifyFrameChanged(int resId) {
        if (frameListener != null) {
            frameListener.onFrameChanged(resId);
        }
    }

    /**
     * 动画暂停
     */
    public void pauseAnimations() {
        if (showAnimator != null) {
            showAnimator.pause();
        }
        if (hideAnimator != null) {
            hideAnimator.pause();
        }
    }

    /**
     * 动画继续
     */
    public void resumeAnimations() {
        if (showAnimator != null) {
            showAnimator.resume();
        }
        if (hideAnimator != null) {
            hideAnimator.resume();
        }
    }

    /**
     * 帧动画资源设置
     *
     * @param loop 是否循环轮播
     * @param pictureList 图片资源
     */
    public void setFrames(boolean loop, ArrayList<Integer> pictureList) {
        // A null or empty list becomes an empty array, which startFrames treats as clearing the
        // image.
        int count = pictureList == null ? 0 : pictureList.size();
        if (count > 0) {
            frameIds = new int[count];
            for (int i = 0; i < count; i++) {
                frameIds[i] = pictureList.get(i);
            }
        } else {
            frameIds = new int[0];
        }
        this.loop = loop;
        // Any change of frames restarts playback from the first frame.
        startFrames();
    }

    /**
     * 帧动画状态监听
     */
    public interface FrameListener {
        /**
         * 当前显示的图片切换时回调
         *
         * @param resId 图片资源
         */
        void onFrameChanged(int resId);
    }

    /**
     * 设置图片动画状态监听器
     *
     * @param listener 图片动画状态监听器
     */
    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    /**
     * Always restarts at frame 0 and reports it to the listener; an empty set reports 0, clears
     * the image and hides it.
     */
    public final void startFrames() {
        if (imageView == null) {
            return;
        }
        if (frameIds.length == 0) {
            imageView.setAlpha(0f);
            imageView.setImageResource(0);
            notifyFrameChanged(0);
            return;
        }
        frameIndex = 0;
        imageView.setImageResource(frameIds[frameIndex]);
        notifyFrameChanged(frameIds[frameIndex]);
        if (frameIndex < frameIds.length - 1 || loop) {
            // A mostly hidden image fades frame 0 in; a visible one shows frame 0 at once and
            // fades it out with no delay, and the end of that hide moves on to the next frame.
            if (imageView.getAlpha() < 0.5f) {
                startShowAnimation();
            } else {
                startHideAnimation(0L);
            }
        } else {
            // One frame and no loop: finish any running fades and show it steadily.
            showAnimator.end();
            hideAnimator.end();
            imageView.setAlpha(1f);
        }
    }
}
