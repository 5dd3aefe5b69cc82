/*
 * Wraps a SliderView, inflated from a layout, as a slider component whose attributes are routed by
 * setAttribute to setters on the host. The value attribute is throttled: the first value applies
 * at once, and later ones within 300 ms only update a pending target that is applied when the
 * window closes. Progress changes become change events posted through the instance's UI handler,
 * where one shared runnable is cancelled and reposted so bursts collapse. Progress is also written
 * to and read from a saved-state map under progress.
 */
package com.huawei.fastapp.api.component;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.api.view.SliderView;
import com.huawei.fastapp.sdk.R;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对齐快应用 slider组件。
 */
public class Slider extends QAComponent<SliderView> {

    /**
     * Horizontal track padding: createViewImpl uses the smaller value when isDesignWidthDevice
     * reports true and the larger one otherwise.
     */
    private static final String PADDING = "32px";
    private static final String PADDING_FOR_VIEWPORT = "15.36px";
    /**
     * destProgressValue holds the latest pending value, or -1 when no delay window is open.
     * mProgressValue is the last progress passed to setProgress and does not follow user drags.
     */
    private static final int INVALID_INDEX_VALUE = -1;
    private int destProgressValue = INVALID_INDEX_VALUE;
    private int mProgressValue;

    /**
     * A single runnable is reused for every change event, so a queued post can be cancelled and
     * replaced.
     */
    private ValueChangeEvent mValueChangeEvent;

    public Slider(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mNeedActivePseudo = false;
        mValueChangeEvent = new ValueChangeEvent();
    }

    @Override
    public boolean addEvent(String type) {
        // With no view or an empty type, the call counts as handled and installs nothing.
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if (type.equals("change")) {
            mHost.setOnProgressChangeListener(new SliderView.OnProgressChangeListener() {
                @Override
                public void onProgressChange(int progress, boolean fromUser) {
                    // Each change cancels any queued event and reposts the runnable with the
                    // newest progress, so a quick burst reaches the handler as one event carrying
                    // the final value. Without a UI handler the change is dropped.
                    Handler handler = getInstance().getUIHandler();
                    if (handler != null) {
                        handler.removeCallbacks(mValueChangeEvent);
                        mValueChangeEvent.progress = progress;
                        handler.post(mValueChangeEvent);
                    }
                }
            });

            return true;
        } else {
            return super.addEvent(type);
        }
    }

    @Override
    public SliderView createViewImpl() {
        // If the layout root is not a SliderView, null is returned, though the padding is still
        // applied.
        View view = View.inflate(mContext, R.layout.fast_seekbar, null);
        SliderView seekbar = null;
        if (view instanceof SliderView) {
            seekbar = (SliderView) view;
            seekbar.setComponent(this);
        }

        String padding;
        if (QAViewUtils.isDesignWidthDevice(getInstance())) {
            padding = PADDING_FOR_VIEWPORT;
        } else {
            padding = PADDING;
        }
        // The padding string is turned into an integer pixel value for this instance and set
        // equally on both sides.
        float paddingValue = Attributes.getInt(getInstance(), padding);
        setPadding("paddingLeft", paddingValue);
        setPadding("paddingRight", paddingValue);

        return seekbar;
    }

    @Override
    public void onRestoreInstanceState(Map savedState) {
        if (savedState == null || savedState.get("progress") == null) {
            return;
        }

        Object progress = savedState.get("progress");
        // Only an Integer is restored; any other type is ignored.
        if (!(progress instanceof Integer)) {
            return;
        }

        mHost.setProgress((Integer) progress);
    }

    @Override
    public void onSaveInstanceState(Map savedState) {
        if (mHost == null) {
            return;
        }

        savedState.put("progress", mHost.getProgress());
    }

    @Override
    public boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if (type.equals("change")) {
            mHost.setOnProgressChangeListener(null);
            return true;
        } else {
            return super.removeEvent(type);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean ret = true;
        switch (key) {
            case "max":
                // Parser fallbacks: max 100, min 0, step 1, value 0. blockColor falls back to
                // null, which setBlockColor ignores, so the view keeps its own block color.
                this.setMax(Attributes.getInt(getInstance(), value, 100));
                break;
            case "min":
                this.setMin(Attributes.getInt(getInstance(), value, 0));
                break;
            case "step":
                this.setStep(Attributes.getInt(getInstance(), value, 1));
                break;
            case "value":
                this.setProgressDelay(Attributes.getInt(getInstance(), value, 0));
                break;
            case "selectedColor":
                this.setSelectedColor(Attributes.getString(value, "#ff33b4ff"));
                break;
            case "color":
                this.setColor(Attributes.getString(value, "#fff0f0f0"));
                break;
            case "blockColor":
                this.setBlockColor(Attributes.getString(value, null));
                break;
            case "enable":
                this.setEnabled(Attributes.getBoolean(value,true));
                break;
            default:
                ret = super.setAttribute(key, value);
                break;
        }
        return ret;
    }

    public void setColor(String color) {
        if (TextUtils.isEmpty(color) || mHost == null) {
            return;
        }

        mHost.setColor(QAResourceUtils.getColor(color));
    }

    public void setEnabled(boolean enabled) {
        if (mHost == null) {
            return;
        }

        mHost.setEnabled(enabled);
    }

    public void setMax(int max) {
        if (mHost == null) {
            return;
        }

        mHost.setMax(max);
    }

    public void setMin(int min) {
        if (mHost == null) {
            return;
        }

        mHost.setMin(min);
    }

    public void setProgress(int progress) {
        if (mHost == null) {
            return;
        }

        mProgressValue = progress;
        mHost.setProgress(progress);
    }

    private void setProgressDelay(int progressValue) {
        // Example: 10 and then 20 arriving within 300 ms show 10 at once and 20 when the window
        // closes. A lone 10 leads to no second call because it already equals mProgressValue. The
        // window then resets to -1.
        if (destProgressValue == INVALID_INDEX_VALUE) {
            setProgress(progressValue);
            destProgressValue = progressValue;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destProgressValue != mProgressValue) {
                        setProgress(destProgressValue);
                    }
                    destProgressValue = INVALID_INDEX_VALUE;
                }
            }, 300);
        } else {
            destProgressValue = progressValue;
        }

    }

    public void setSelectedColor(String selectedColor) {
        if (TextUtils.isEmpty(selectedColor) || mHost == null) {
            return;
        }

        mHost.setSelectedColor(QAResourceUtils.getColor(selectedColor));
    }

    public void setStep(int step) {
        if (mHost == null) {
            return;
        }

        mHost.setStep(step);
    }
    
    public void setBlockColor(String blockColor) {
        if (TextUtils.isEmpty(blockColor) || mHost == null) {
            return;
        }

        mHost.setBlockColor(QAResourceUtils.getColor(blockColor));
    }

    /**
     * Fires change with the progress as an event parameter and also passes it as a value DOM
     * change.
     */
    class ValueChangeEvent implements Runnable {

        /**
         * The listener writes this just before each post, and run reads it.
         */
        public int progress;

        @Override
        public void run() {
            Map<String, Object> param = new HashMap<>(1);
            param.put("progress", progress);
            Map<String , Object> domChanges = new HashMap<>(1);
            domChanges.put("value", progress);
            Slider.this.fireEvent("change", param, domChanges);
        }
    }

}
