/*
 * Exposes a Lottie animation view as the "lottie" component. setAttribute routes attribute keys to
 * setters that configure the LottieView host, addEvent and removeEvent map event names to animator
 * or failure listeners, and JS methods play, pause, resume and reset it. A local source is
 * resolved against the app instance and must sit under the package's lottie directory; it is then
 * read as UTF-8 JSON and passed to the view, while any other source loads from its URL. Autoplay
 * and progress are kept in fields so that onHostViewAttached can start playback at the stored
 * progress. Path, read and view-loading failures all go through one callback that fires an "error"
 * event with the message.
 */
package com.huawei.fastapp.api.component.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.lottie.LottieView;
import com.airbnb.lottie.RenderMode;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.airbnb.lottie.LottieListener;
import com.huawei.fastapp.IoUtils2;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 *<lottie></lottie>
 */
@Component(name = "lottie", registerType = BatchMode.BATCH)
public class Lottie extends QAComponent<LottieView> {
    private static final String TAG = "Lottie";

    /**
 * Attribute parsing  
 */

    // Play speed  (attribute)
    private static final String SPEED = "speed";

    // Whether animation loops are required, the default value is true: (attribute)
    private static final String LOOP = "loop";

    // Whether automatic.animation playback is required, the default value is false: (attribute)
    private static final String AUTO_PLAY = "autoplay";

    // Starting frame number, set in the play method
    private static final String START_FRAME = "startFrame";

    // Ending frame number, set in the play method
    private static final String END_FRAME = "endFrame";

    /**
     * Render mode attribute; "HARDWARE" and "SOFTWARE" pick those modes, and any other text gives
     * automatic.
     */
    private static final String RENDER_MODE = "renderMode";

    // Animation source address: (attribute)
    private static final String SOURCE = "source";

    // Animation completion event: (event)
    private static final String COMPLETE = "complete";

    // changes in animation: (event)
    private static final String CHANGE = "change";

    // Animation failure callback: (event)
    private static final String ERROR = "error";

    // Animation progress, a floating point number: (attribute)
    private static final String PROGRESS = "progress";

    /**
     * Read only in onHostViewAttached, so setting autoplay after the view is attached does not
     * start playback.
     */
    private boolean autoPlay = false;

    /**
     * Last accepted progress in 0..1; it is kept even while the animation runs, so autoplay can
     * jump to it on attach.
     */
    private float progress = 0f;

    private AnimatorListenerAdapter completeCallBack = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            fireEvent(COMPLETE);
        }
    };

    private ValueAnimator.AnimatorUpdateListener changeCallBack = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            Map<String, Object> param = new HashMap<>(1);
            // The animated fraction runs from 0 to 1 over the current animation and is sent as the
            // "progress" value.
            param.put(PROGRESS, animation.getAnimatedFraction());
            fireEvent(CHANGE, param);
        }
    };

    private LottieListener<Throwable> errorCallback = new LottieListener<Throwable>() {
        @Override
        public void onResult(@NonNull Throwable result) {
            Map<String, Object> param = new HashMap<>(1);
            // The event carries the throwable's message under the "error" key; the message may be
            // null.
            param.put(ERROR, result.getMessage());
            fireEvent(ERROR, param);
        }
    };

    public Lottie(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Resolves a package-relative path through the instance, falls back to the raw string when
     * that gives null, and rewrites the file URI under the "others" category; non-Fast instances
     * get null.
     */
    private Uri getSrcUri(String source) {
        QASDKInstance instance = getInstance();
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastInstance = (FastSDKInstance) instance;
            String uri = FileUtils2.resolveInstanceUri(fastInstance, source);
            if (uri == null) {
                uri = source;
            }

            Uri fileUri = Uri.fromFile(new File(uri));
            return fastInstance.rewriteUri(fileUri, "others");
        }
        return null;
    }

    private boolean isValidUri(Uri uri) {
        // A plain substring test on the whole URI; for a package named demo, the URI must contain
        // "demo/lottie/".
        return uri.toString().contains(getInstance().getPackageName() + "/lottie/");
    }

    // true: plays automatically when the host view is attached: (property setter)
    private void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void setLoop(boolean loop) {
        if (mHost != null) {
            // Loop on means the animation repeats without end; loop off sets a repeat count of 0,
            // so it plays once.
            mHost.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        }
    }

    private void setProgress(float progress) {
        // Values outside 0..1 are ignored; for example 1.5 leaves the earlier progress in place.
        if (mHost == null || progress < 0 || progress > 1) {
            return;
        }
        this.progress = progress;
        // While playing, the value is only stored, so the running animation is not made to jump.
        if (!mHost.isAnimating()) {
            mHost.setProgress(progress);
        }
    }

    private void setRenderMode(String renderMode) {
        if (mHost == null) {
            return;
        }

        // Matching is case-sensitive, so "hardware" falls through to automatic.
        switch (renderMode) {
            case "HARDWARE":
                mHost.setRenderMode(RenderMode.HARDWARE);
                break;
            case "SOFTWARE":
                mHost.setRenderMode(RenderMode.SOFTWARE);
                break;
            default:
                mHost.setRenderMode(RenderMode.AUTOMATIC);
                break;
        }

    }

    // Animation source address: supports package-local source and full network url: (property setter)
    private void setSource(String src) {
        if (mHost == null || src == null) {
            return;
        }

        if (FileUtils2.isLocalPath(src)) {
            Uri uri = getSrcUri(src);
            // A resolved URI outside the lottie directory is rejected with an error event, and
            // nothing is loaded.
            if (null != uri && !isValidUri(uri)) {
                errorCallback.onResult(new Throwable(
                        "Animation file  needs to be placed in the src/lottie directory to be recognized"));
                return;
            }

            InputStream inputStream = null;
            try {
                inputStream = getContext().getContentResolver().openInputStream(uri);
                if (null != inputStream) {
                    // The whole file is read into one string before the view parses it.
                    String json = IoUtils2.readString(inputStream, "utf-8");
                    mHost.setAnimationFromJson(json, null);
                }
            } catch (IOException e) {
                e.getMessage();
                // Read failures reach script code as an error event instead of propagating.
                errorCallback.onResult(new Throwable(e.getMessage()));
            } finally {
                IoUtils3.closeQuietly(inputStream);
            }
        } else {
            // Remote source is loaded from its URL
            mHost.setAnimationFromUrl(src);
        }
    }

    // Playback speed: (property setter)
    private void setSpeed(float speed) {
        if (mHost != null) {
            mHost.setSpeed(speed);
        }
    }

    // Animation completion event: (method)
    // Animation failure callback: (method)
    // changes in animation: (method)
    @Override
    public boolean addEvent(String eventName) {
        // An empty name or a missing host returns true without registering anything.
        boolean addSuccess = true;
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return addSuccess;
        }

        switch (eventName) {
            case COMPLETE:
                mHost.addAnimatorListener(completeCallBack);
                break;
            case CHANGE:
                mHost.addAnimatorUpdateListener(changeCallBack);
                break;
            case ERROR:
                // The view keeps a single failure listener, so this sets that slot instead of
                // adding to a list.
                mHost.setFailureListener(errorCallback);
                break;
            default:
                addSuccess = super.addEvent(eventName);
                break;
        }
        return addSuccess;
    }

    // The callback after the view is mounted to the  screen
    // Starts playback here when autoplay is set
    @Override
    public void onHostViewAttached(ViewGroup viewGroup) {
        super.onHostViewAttached(viewGroup);
        if (mHost != null && autoPlay) {
            mHost.playAnimation();

            // playAnimation starts from the beginning; a stored progress such as 0.5 then moves
            // playback to the halfway point and continues from there.
            if (progress != 0f) {
                mHost.setProgress(progress);
                mHost.resumeAnimation();
            }
        }
    }

    // case: animate.pause()
    @JSMethod(target = "lottie", targetType = TargetType.COMPONENT)
    public void pause() {
        if (mHost != null && mHost.isAnimating()) {
            mHost.pauseAnimation();
        }
    }

    @JSMethod(target = "lottie", targetType = TargetType.COMPONENT)
    public void play(JSONObject obj) {
        if (mHost == null) {
            return;
        }

        if (obj != null) {
            // Both frames are optional and only the ones given are applied; the limits stay on the
            // view for later plays.
            Integer startFrame = obj.getInteger(START_FRAME);
            Integer endFrame = obj.getInteger(END_FRAME);

            if (startFrame != null) {
                mHost.setMinFrame(startFrame);
            }
            if (endFrame != null) {
                mHost.setMaxFrame(endFrame);
            }
        }

        mHost.playAnimation();
    }

    // Animation completion event: (method)
    // Animation failure callback: (method)
    // changes in animation: (method)
    @Override
    public boolean removeEvent(String eventName) {
        boolean removeSuccess = true;
        if (TextUtils.isEmpty(eventName) || mHost == null) {
            return removeSuccess;
        }

        switch (eventName) {
            case COMPLETE:
                mHost.removeAnimatorListener(completeCallBack);
                break;
            case CHANGE:
                mHost.removeUpdateListener(changeCallBack);
                break;
            case ERROR:
                // Clearing the single failure slot stops error events.
                mHost.setFailureListener(null);
                break;
            default:
                removeSuccess = super.removeEvent(eventName);
                break;
        }
        return removeSuccess;
    }

    // case: animate.reset()
    @JSMethod(target = "lottie", targetType = TargetType.COMPONENT)
    public void reset() {
        if (mHost != null) {
            // Cancel stops playback and setProgress(0) rewinds to the first frame; resume()
            // restarts from there.
            mHost.cancelAnimation();
            mHost.setProgress(0);
        }
    }

    // case: animate.resume()
    @JSMethod(target = "lottie", targetType = TargetType.COMPONENT)
    public void resume() {
        if (mHost != null) {
            mHost.resumeAnimation();
        }
    }

    @Override
    public boolean setAttribute(String key, Object attribute) {
        if (TextUtils.isEmpty(key)) {
            // An empty key is treated as handled without changing anything.
            return true;
        }
        boolean setSuccess = true;
        switch (key) {
            case SOURCE:
                setSource(Attributes.getString(attribute));
                break;
            case RENDER_MODE:
                // Defaults when a value cannot be read are automatic render mode, autoplay false,
                // progress 0, loop true and speed 1.
                setRenderMode(Attributes.getString(attribute, "AUTOMATIC"));
                break;
            case AUTO_PLAY:
                setAutoPlay(Attributes.getBoolean(attribute, false));
                break;
            case PROGRESS:
                setProgress(Attributes.getFloat(getInstance(), attribute, 0));
                break;
            case LOOP:
                setLoop(Attributes.getBoolean(attribute, true));
                break;
            case SPEED:
                setSpeed(Attributes.getFloat(getInstance(), attribute, 1));
                break;
            default:
                setSuccess = super.setAttribute(key, attribute);
                break;
        }
        return setSuccess;
    }

    // Create mHost in createview
    @Override
    public LottieView createViewImpl() {
        // The view is linked back to this component before the framework stores it as mHost.
        LottieView mHost = new LottieView(mContext);
        mHost.setComponent(this);
        return mHost;
    }
}
