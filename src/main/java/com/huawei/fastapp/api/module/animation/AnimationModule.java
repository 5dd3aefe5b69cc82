/*
 * Runs a keyframe animation on a component for scripts, exposed as the "animate" module. The
 * constructor only stores the keyframes and options; the animator set is built when setComponent
 * attaches a component, and until then every playback method returns early. The play, pause,
 * cancel, finish and reverse methods drive the animator set and update playState. The inner
 * listener receives events back from the set, updates the finished and playState fields, and fires
 * the script callbacks. The mIsCancel flag links the two paths: cancel() sets it so that a finish
 * event arriving afterwards is not reported as a normal finish.
 */
package com.huawei.fastapp.api.module.animation;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AnimationParser2;
import com.huawei.fastapp.QAAnimatorSet;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AnimationCallback;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.TimingFactory;

@Component(name = "animate")
public class AnimationModule extends FastComponentModule {

    private static final String TAG = "AnimationModule";

    /**
     * Whether the animation is pending.
     * 动画是否正在等待中
     */
    @JSField(uiThread = false, target = "animate", targetType = TargetType.MODULE, readonly = true, alias = "pending")

    private boolean pending = false;

    /**
     * Whether the animation has finished.
     * 动画是否执行完成
     */
    @JSField(uiThread = false, target = "animate", targetType = TargetType.MODULE, readonly = true, alias = "finished")

    private boolean finished = false;

    /**
     * Animation status. Available values are running, paused, finished, and idle.
     */
    @JSField(uiThread = false, target = "animate", targetType = TargetType.MODULE, readonly = false, alias = "playState")

    private String playState = "idle";

    /**
     * Called when the animation is canceled.
     */
    @JSField(uiThread = true, target = "animate", targetType = TargetType.MODULE)

    private JSCallback oncancel;

    /**
     * Called when the animation finishes.
     */
    @JSField(uiThread = true, target = "animate", targetType = TargetType.MODULE)

    private JSCallback onfinish;

    /**
     * Start time of the animation.
     */
    @JSField(uiThread = false, target = "animate", targetType = TargetType.MODULE, readonly = false, alias = "startTime")

    private long startTime;

    /**
     * Set by cancel() only when the animation was running or paused, and cleared by finish, pause,
     * play and reverse. AnimationStateListener.finish() checks it, so a finish event that arrives
     * while it is set leaves finished false and does not call onfinish.
     */
    private boolean mIsCancel = false;

    /**
     * Null until setComponent; initAnimation passes it and its instance to the parser.
     */
    private QAComponent mQAComponent = null;

    /**
     * Stays null until initAnimation builds it, so the script methods do nothing before a
     * component is attached. The current value is also passed back into createAnimations.
     */
    private QAAnimatorSet mQAAnimationSet;

    /**
     * Kept from the constructor until setComponent, because the animation cannot be built without
     * a component.
     */
    private JSONArray mKeyframes;
    private JSONObject mOptions;

    public AnimationModule(JSONArray keyframes, JSONObject options) {
        this.mKeyframes = keyframes;
        this.mOptions = options;
    }

    /**
     * Returns without changes if either argument is null, leaving mQAAnimationSet as it was.
     * Otherwise AnimationConfig supplies the duration, easing or bezier timing, iteration count,
     * delay and fill mode.
     */
    private void initAnimation(JSONArray keyframes, JSONObject options) {
        if (keyframes == null) {
            return;
        }

        if (options == null) {
            return;
        }
        AnimationConfig animationOptions = new AnimationConfig(options);
        // The component instance is passed only when a component exists; the returned set replaces
        // the stored one.
        mQAAnimationSet = AnimationParser2.createAnimations(mQAComponent != null ? mQAComponent.getInstance() : null,
                mQAAnimationSet, keyframes, mQAComponent, new AnimationStateListener());
        if (mQAAnimationSet != null) {
            mQAAnimationSet.setDuration(animationOptions.getDuration());
            mQAAnimationSet.setInterpolator2(TimingFactory.getTiming(animationOptions.getEasing(), animationOptions.getBezierPoints()));

            mQAAnimationSet.setRepeatCount(animationOptions.getIterations());
            mQAAnimationSet.setStartDelay(animationOptions.getDelay());
            mQAAnimationSet.setFillMode(animationOptions.getFill());
            // startTime mirrors the configured start delay, so play() can restore it. For example,
            // a delay of 300 gives startTime 300.
            startTime = mQAAnimationSet.getStartDelay();
        }
    }

    //========================JS方法========================
    /**
     * Cancels an animation in progress.
     */
    @JSMethod(uiThread = true)
    public void cancel() {
        if (mQAAnimationSet == null) {
            return;
        }
        // Only an active animation is marked as canceled, so a later finish event is not treated
        // as a normal finish.
        if ("running".equals(playState) || "paused".equals(playState)) {
            mIsCancel = true;
        }
        mQAAnimationSet.cancel2();
        // Forced to idle whatever the previous state was, so the next play() starts from the
        // beginning.
        playState = "idle";
    }

    /**
     * Completes an animation.
     */
    @JSMethod(uiThread = true)
    public void finish() {
        if (mQAAnimationSet == null) {
            return;
        }
        mIsCancel = false;
        // finished becomes true only from an active state. Calling finish() while idle sets
        // playState to "finished" but leaves finished false.
        if (playState.equals("paused") || playState.equals("running")) {
            finished = true;
        }
        mQAAnimationSet.finish2();
        playState = "finished";
    }

    /**
     * Pauses an animation.
     */
    @JSMethod(uiThread = true)
    public void pause() {
        if (mQAAnimationSet == null) {
            return;
        }
        // The current state is not checked, so pausing while idle still sets "paused", and a later
        // play() then resumes instead of starting.
        mIsCancel = false;
        mQAAnimationSet.pause2();
        playState = "paused";
    }

    /**
     * Plays an animation.
     */
    @JSMethod(uiThread = true)
    public void play() {
        new StringBuilder().append("play playState : ").append(playState);
        if (mQAAnimationSet == null) {
            return;
        }
        mIsCancel = false;
        // From idle or finished the animation starts over with the startTime delay. From paused it
        // resumes. While running, nothing happens.
        if ("idle".equals(playState) || "finished".equals(playState)) {
            // setStartTime does not apply the delay while the animation is running or paused, so a
            // pending value is applied here.
            if (mQAAnimationSet.getStartDelay() != startTime) {
                mQAAnimationSet.setStartDelay(startTime);
            }
            mQAAnimationSet.start2();
            playState = "running";
        } else if ("paused".equals(playState)) {
            mQAAnimationSet.resume2();
            playState = "running";
        }
    }

    /**
     * Reverses an animation.
     */
    @JSMethod(uiThread = true)
    public void reverse() {
        if (mQAAnimationSet == null) {
            return;
        }
        // playState is left unchanged by reversing.
        mQAAnimationSet.reverse2();
        mIsCancel = false;
    }

    //========================JS属性========================

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public JSCallback getOncancel() {
        return null;
    }

    public void setOncancel(JSCallback oncancel) {
        if (oncancel == null) {
            return;
        }
        // A callback with an empty id clears the handler: the stored callback is invoked with a
        // destroy result and dropped. A null argument is ignored, and a non-empty id replaces the
        // stored callback.
        if (TextUtils.isEmpty(oncancel.getCallbackId())) {
            if (this.oncancel != null) {
                this.oncancel.invoke(Result.builder().destroy());
                this.oncancel = null;
            }
        } else {
            this.oncancel = oncancel;
        }
    }

    public JSCallback getOnfinish() {
        return null;
    }

    public void setOnfinish(JSCallback onfinish) {
        if (onfinish == null) {
            return;
        }
        // Same rules as setOncancel, applied to the finish callback.
        if (TextUtils.isEmpty(onfinish.getCallbackId())) {
            if (this.onfinish != null) {
                this.onfinish.invoke(Result.builder().destroy());
                this.onfinish = null;
            }
        } else {
            this.onfinish = onfinish;
        }
    }

    public boolean getPending() {
        // Returns true when the set reports started but neither running nor paused; otherwise
        // returns the stored pending flag.
        if (mQAAnimationSet != null && mQAAnimationSet.isStarted()) {
            if (mQAAnimationSet.isRunning() || mQAAnimationSet.isPaused()) {
                return pending;
            }
            return true;
        }
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getPlayState() {
        return playState;
    }

    /**
     * Does not assign playState directly. It posts the matching method to the UI handler, so the
     * state changes later. Any value other than paused, running or finished, including "idle" or
     * null, cancels. Without a component, it only logs an error.
     */
    public void setPlayState(final String state) {
        if (mQAComponent == null) {
            FastLogUtils.print2Ide(Log.ERROR, "component is null");
            return;
        }
        mQAComponent.getInstance().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if ("paused".equals(state)) {
                    pause();
                } else if ("running".equals(state)) {
                    play();
                } else if ("finished".equals(state)) {
                    finish();
                } else {
                    cancel();
                }
            }
        });
    }

    public long getStartTime() {
        // Get the animation start time.
        return startTime;
    }

    /**
     * Ignored until the animator set exists. The delay is applied at once only when the set is
     * neither paused nor running; otherwise play() applies it on the next start.
     */
    public void setStartTime(long startTime) {
        // Specify the animation start time.
        if (mQAAnimationSet != null) {
            this.startTime = startTime;
            if (!mQAAnimationSet.isPaused() && !mQAAnimationSet.isRunning()) {
                mQAAnimationSet.setStartDelay(startTime);
            }
        }

    }

    @Override
    public void setComponent(QAComponent component) {
        // The component must be stored before initAnimation runs, because building the animation
        // reads it. Each call rebuilds the animation from the saved keyframes and options.
        mQAComponent = component;
        initAnimation(mKeyframes, mOptions);
    }

    /**
     * Passed to the parser in initAnimation, so its methods run on events from the animator set
     * rather than on script calls.
     */
    public class AnimationStateListener implements AnimationCallback {

        @Override
        public void start() {
            // Clears finished so that a restart after a previous finish reports false again.
            finished = false;
            playState = "running";
        }

        @Override
        public void cancel() {
            if (oncancel != null) {
                // invokeAndKeepAlive keeps the callback usable for later cancels, unlike the
                // destroy result sent in setOncancel.
                oncancel.invokeAndKeepAlive(Result.builder().callback("animation canceled"));

            }
            playState = "idle";
            finished = false;
        }

        @Override
        public void finish() {
            // A finish event that follows cancel() on an active animation keeps finished false,
            // skips onfinish, and leaves playState unchanged.
            if (mIsCancel) {
                finished = false;
            } else {
                if (onfinish != null) {
                    onfinish.invokeAndKeepAlive(Result.builder().callback("animation finish"));
                }
                finished = true;
                playState = "finished";
            }
        }
    }
}
