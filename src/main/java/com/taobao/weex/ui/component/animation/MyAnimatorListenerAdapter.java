/*
 * Reports an Android animation's start, repeat and end to a JavaScript callback, but only for the
 * one event type given at construction. Each report is a map holding the type, the animation name
 * and the elapsed seconds. onAnimationStart resets the repeat counter and cancel flag and records
 * a start time. onAnimationCancel sets the flag and an end time, and Android calls onAnimationEnd
 * after a cancel, so that method can measure real elapsed time. Callbacks go through
 * invokeAndKeepAlive, so one callback can fire many times.
 */
package com.taobao.weex.ui.component.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AnimationUtils;

import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {

    /**
     * Set by onAnimationCancel and cleared by onAnimationStart; onAnimationEnd reads it to choose
     * between measured time and nominal duration.
     */
    private boolean isCancelFlag;
    /**
     * The 1-based index of the current repeat, used to compute elapsed seconds at each repeat.
     */
    private int count = 1;
    private String mAnimatorType;
    private String mAnimationName;
    private JSCallback mCallback;
    private long animatorStartTime;
    private long animatorEndTime;

    public MyAnimatorListenerAdapter(String type, JSCallback callback) {
        this.mCallback = callback;
        this.mAnimatorType = type;
    }

    public MyAnimatorListenerAdapter(String type, JSCallback callback, String animationName) {
        this(type, callback);
        this.mAnimationName = animationName;
    }

    public String getAnimationName() {
        return mAnimationName;
    }

    public void setAnimationName(String animationName) {
        this.mAnimationName = animationName;
    }

    public void setAnimatorEndTime(long animatorEndTime) {
        this.animatorEndTime = animatorEndTime;
    }

    public void setAnimatorStartTime(long animatorStartTime) {
        this.animatorStartTime = animatorStartTime;
    }

    public long getAnimatorStartTime() {
        return animatorStartTime;
    }

    public long getAnimatorEndTime() {
        return animatorEndTime;
    }

    public String getAnimatorType() {
        return mAnimatorType;
    }

    public JSCallback getCallBack() {
        return mCallback;
    }

    public void setCancelFlag(boolean cancelFlag) {
        isCancelFlag = cancelFlag;
    }

    public boolean isCancelFlag() {
        return isCancelFlag;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        setCancelFlag(true);
        setAnimatorEndTime(AnimationUtils.currentAnimationTimeMillis());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        long elapsedTime = 0;
        if (isCancelFlag()) {
            // A cancelled run reports the time that actually passed: a start at 1000 ms and a
            // cancel at 1750 ms give 750 ms, or 0.75 s.
            elapsedTime = getAnimatorEndTime() - getAnimatorStartTime();
        } else {
            ValueAnimator valueAnimator = IntentUtils.safeCast(animation,
                    ValueAnimator.class, false);
            int repeatCount = valueAnimator.getRepeatCount();
            // A full run reports nominal time: a duration of 500 ms with repeatCount 2 gives 500 ×
            // 3 = 1500 ms, or 1.5 s. With ValueAnimator.INFINITE (-1), the factor is 0.
            elapsedTime = animation.getDuration() * (repeatCount + 1);
        }
        float elapsedSeconds = elapsedTime / 1000f;
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", getAnimatorType());
        params.put("animationName", getAnimationName());
        params.put("elapsedTime", elapsedSeconds);
        if (getAnimatorType().equals("animationend")&&mCallback!=null) {
            mCallback.invokeAndKeepAlive(params);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        ValueAnimator valueAnimator = IntentUtils.safeCast(animation,
                ValueAnimator.class, false);
        int repeatCount = valueAnimator.getRepeatCount();
        // Elapsed time up to this repeat: a duration of 500 ms at count 2 gives 1.0 s.
        float elapsedSeconds = (animation.getDuration() * count) / 1000f;
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", getAnimatorType());
        params.put("animationName", getAnimationName());
        params.put("elapsedTime", elapsedSeconds);
        if (getAnimatorType().equals("animationiteration") && mCallback != null) {
            mCallback.invokeAndKeepAlive(params);
        }
        // Wraps the counter after the last repeat, so with repeatCount 3 the counter goes 1, 2, 3,
        // then back to 1.
        if (count == repeatCount) {
            count = 1;
        } else {
            count = count + 1;
        }
    }


    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // Resets per-run state so that repeat timing and the cancel check start fresh on each run.
        count = 1;
        setCancelFlag(false);
        setAnimatorStartTime(AnimationUtils.currentAnimationTimeMillis());
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", getAnimatorType());
        params.put("animationName", getAnimationName());
        params.put("elapsedTime", 0);
        if (getAnimatorType().equals("animationstart")&&mCallback!=null) {
            mCallback.invokeAndKeepAlive(params);
        }
    }
}
