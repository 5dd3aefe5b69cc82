/*
 * Creates PropertyValuesHolders from a property name and keyframes, then lets a per-name adapter
 * adjust the holder. Names with an adapter get either an ARGB evaluator or an explicit Property.
 * Translate, rotate and scale names map to the matching View properties, while width and height
 * map to custom properties that write the view's layout params. Names without an adapter, such as
 * alpha, stay bound by name alone. A single shared instance is used, and its static tables are
 * filled at class load.
 */
package com.huawei.fastapp.animation;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.IRenderResult;

import java.util.HashMap;
import java.util.Map;

/**
 * PropertyValuesHolderFactory is design for create {@link PropertyValuesHolder}
 */
public class PropertyValuesHolderFactory {
    private static PropertyValuesHolderFactory instance = new PropertyValuesHolderFactory();

    /**
     * Keyed by the names KeyframeBean.getPropertyName returns; a lookup for any other name returns
     * null and leaves the holder unchanged.
     */
    private static Map<String, PropertyValueAdapter> adapterMap = new HashMap<>();

    static {
        adapterMap.put("backgroundColor", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                // Color keyframes hold packed ARGB ints, and interpolating them channel by channel
                // avoids the jumps that plain int interpolation of the packed value would give.
                propertyValuesHolder.setEvaluator(new ArgbEvaluator());
            }
        });
        adapterMap.put("height", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                // HEIGHT is declared after this block, but it is read only when config runs, after
                // class initialization has finished.
                propertyValuesHolder.setProperty(HEIGHT);
            }
        });
        adapterMap.put("width", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(WIDTH);
            }
        });
        adapterMap.put("translateX", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                // These names do not match View setter names, so the Property must be set
                // explicitly.
                propertyValuesHolder.setProperty(View.TRANSLATION_X);
            }
        });
        adapterMap.put("translateY", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.TRANSLATION_Y);
            }
        });
        adapterMap.put("rotate", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.ROTATION);
            }
        });
        adapterMap.put("rotateX", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.ROTATION_X);
            }
        });
        adapterMap.put("rotateY", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.ROTATION_Y);
            }
        });
        adapterMap.put("scaleX", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.SCALE_X);
            }
        });
        adapterMap.put("scaleY", new PropertyValueAdapter() {
            @Override
            public void config(PropertyValuesHolder propertyValuesHolder) {
                propertyValuesHolder.setProperty(View.SCALE_Y);
            }
        });
    }

    /**
     * Animates the layout-param height; get returns null when the view has no layout params.
     */
    private static final Property<View, Float> HEIGHT = new Property<View, Float>(Float.class,
            "height") {
        @Override
        public Float get(View v) {
            return v.getLayoutParams() != null ? (float) v.getLayoutParams()
                    .height
                    : null;
        }

        @Override
        public void set(View object, Float value) {
            if (object.getLayoutParams() != null) {
                ViewGroup.LayoutParams lp = object.getLayoutParams();
                int tempHeight = lp.height;
                // The float is truncated, so 120.7 becomes 120 pixels.
                lp.height = value.intValue();
                // Layout is requested and the component notified only when the integer height
                // actually changed, so frames that round to the same value cause no relayout.
                if (tempHeight != lp.height) {
                    object.requestLayout();
                    if (object instanceof IRenderResult) {
                        WXComponent cmp = ((IRenderResult) object).getComponent();
                        if (cmp != null) {
                            cmp.notifyNativeSizeChanged(lp.width, lp.height);
                        }
                    }
                }
            }
        }
    };

    /**
     * Same scheme as HEIGHT, applied to the layout-param width.
     */
    private static final Property<View, Float> WIDTH = new Property<View, Float>(Float.class, "width") {
        @Override
        public Float get(View v) {
            return v.getLayoutParams() != null ? (float) v.getLayoutParams()
                    .width
                    : null;
        }

        @Override
        public void set(View object, Float value) {
            if (object.getLayoutParams() != null) {
                ViewGroup.LayoutParams lp = object.getLayoutParams();
                int tempWidth = lp.width;
                lp.width = value.intValue();
                if (tempWidth != lp.width) {
                    object.requestLayout();
                    if (object instanceof IRenderResult) {
                        WXComponent cmp = ((IRenderResult) object).getComponent();
                        if (cmp != null) {
                            cmp.notifyNativeSizeChanged(lp.width, lp.height);
                        }
                    }
                }

            }
        }
    };

    interface PropertyValueAdapter {
        void config(PropertyValuesHolder propertyValuesHolder);
    }

    public static PropertyValuesHolderFactory getInstance() {
        return instance;
    }

    public PropertyValuesHolder create(String propertyName, Keyframe... values) {
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder
                .ofKeyframe(
                        propertyName,
                        values);
        PropertyValueAdapter adapter = adapterMap.get(propertyName);
        // The adapter runs after ofKeyframe, so its Property or evaluator replaces the name-based
        // default.
        if (adapter != null && propertyValuesHolder != null) {
            adapter.config(propertyValuesHolder);
        }
        return propertyValuesHolder;
    }
}
