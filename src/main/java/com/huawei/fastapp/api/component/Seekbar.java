/*
 * Wraps a SeekBarView as a slider component and maps the bar position, treated as a 0 to 100
 * scale, onto a script-set min to max range. initComponentHostView creates the view and reads min
 * and max from the DOM attributes. The property setters then update color, step, range and value,
 * and setProperty routes each updated key to them. Adding the "change" event attaches one shared
 * listener, which snaps the position down to a step multiple, converts it into the range and fires
 * the event with the value written back to the DOM attrs.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.huawei.fastapp.api.view.SeekBarView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class Seekbar extends WXComponent<SeekBarView> {
    /**
     * Host view, null until initComponentHostView runs; every setter that touches it checks for
     * that first.
     */
    private SeekBarView sliderView;
    /**
     * Range bounds used both when converting a bar position to a value and when setting a value;
     * these defaults apply until the DOM attributes or the min and max props replace them.
     */
    private int min = 0;
    private int max = 100;

    /**
     * Built on the first "change" registration and then reused, so removing and re-adding the
     * event attaches the same listener object.
     */
    private SeekBar.OnSeekBarChangeListener mListener;

    public Seekbar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * Kept for callers that pass an instance id and a lazy flag; both are ignored.
     */
    @Deprecated
    public Seekbar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId,
        boolean lazy) {
        this(instance, dom, parent);
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Only "change" needs a native listener, and it is attached only if the host view already
        // exists.
        if (type != null && type.equals("change")) {
            if (sliderView != null) {
                if (mListener == null) {
                    mListener = new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                            // Remainder of the raw position against the step; a non-zero value
                            // means the thumb sits between two steps.
                            int step = progress % sliderView.getStep();
                            // Integer division snaps the position down to a step multiple, which
                            // is then scaled from 0..100 into min..max. Example: progress 37, step
                            // 5, min 0 and max 200 give 35, then 35*200/100 = 70.
                            int realValue =
                                (int) ((progress / sliderView.getStep() * sliderView.getStep())
                                    * (max - min) * 1.0f / 100 + min);
                            // Off-step positions are pushed back to the snapped value through
                            // setProgress.
                            if (step != 0) {
                                setProgress(realValue);
                            }
                            Map<String, Object> params = new HashMap<>(2);
                            params.put("progress", realValue);
                            // The attrs change keeps the DOM's value attribute in line with the
                            // native position.
                            Map<String, Object> domChanges = new HashMap<>();
                            Map<String, Object> attrsChanges = new HashMap<>();
                            attrsChanges.put("value", realValue);
                            domChanges.put("attrs", attrsChanges);
                            fireEvent("change", params, domChanges);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    };
                }
                sliderView.setOnSeekBarChangeListener(mListener);
            }
        }
    }

    @Override
    protected SeekBarView initComponentHostView(@NonNull Context context) {
        sliderView = new SeekBarView(context);
        // Missing attributes fall back to the 0 and 100 defaults.
        min = WXUtils.getInteger(getDomObject().getAttrs().get("min"), 0);
        max = WXUtils.getInteger(getDomObject().getAttrs().get("max"), 100);
        return sliderView;
    }

    @Override
    protected void removeEventFromView(String event) {
        super.removeEventFromView(event);
        // Detaches the native listener but keeps mListener, so it is reused if the event is added
        // again.
        if (sliderView != null && "change".equals(event)) {
            sliderView.setOnSeekBarChangeListener(null);
        }
    }

    @WXComponentProp(name = "color")
    public void setColor(String colorStr) {
        if (null == sliderView || TextUtils.isEmpty(colorStr)) {
            return;
        }

        int color = WXResourceUtils.getColor(colorStr);
        // Integer.MIN_VALUE is treated as a failed color parse and leaves the current color
        // unchanged.
        if (color != Integer.MIN_VALUE) {
            sliderView.setColor(color);
        }
    }

    @WXComponentProp(name = "max")
    public void setMax(int max) {
        // Only stores the bound without redrawing the bar; the new range takes effect on the next
        // value set or change event.
        this.max = max;
    }

    @WXComponentProp(name = "min")
    public void setMin(int min) {
        this.min = min;
    }

    @WXComponentProp(name = "value")
    public void setProgress(int value) {
        if (sliderView != null) {
            // Uses the min and max current at call time, so a value applied before its range props
            // is converted against the old range.
            sliderView.setProgressWithRange(value, min, max);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Each handled key returns true even when its value is null and nothing changes, so the
        // base class's setProperty is not called for it.
        switch (key) {
            case "color":
                String color = WXUtils.getString(param, null);
                if (color != null) {
                    setColor(color);
                }
                return true;
            case "value":
                setProgress(WXUtils.getInt(param));
                return true;
            case "min":
                setMin(WXUtils.getInt(param));
                return true;
            case "max":
                setMax(WXUtils.getInt(param));
                return true;
            case "step":
                setStep(WXUtils.getInt(param));
                return true;
            case "enable":
                Boolean enable = WXUtils.getBoolean(param, null);
                if (null != enable) {
                    // Disabled is the inverse of enable, and the enabled pseudo-class is updated
                    // together with it.
                    setDisabled(!enable);
                    updateEnabledPseudo(enable);
                }
                return true;
            case "selectedColor":
                String selectedColor = WXUtils.getString(param, null);
                if (selectedColor != null) {
                    setSelectedColor(selectedColor);
                }
                return true;
            default:
                break;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "selectedColor")
    public void setSelectedColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr) || null == sliderView) {
            return;
        }

        int color = WXResourceUtils.getColor(colorStr);
        if (color != Integer.MIN_VALUE) {
            sliderView.setSelectedColor(color);
        }
    }

    @WXComponentProp(name = "step")
    public void setStep(int step) {
        if (sliderView != null) {
            sliderView.setStep(step);
        }
    }

    /**
     * Factory that builds the component through the three-argument constructor.
     */
    public static class SeekbarCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new Seekbar(instance, node, parent);
        }
    }

}
