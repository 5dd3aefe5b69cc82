/*
 * Describes one keyframe entry of an animation config and turns it into an Android Keyframe.
 * getPropertyName picks the single property the entry animates, checking backgroundColor, opacity,
 * width, height and transform in that order. For transform it parses the function string and
 * caches the first function's name and value. toFrame reads the same fields in the same order and
 * uses that cached transform value, so getPropertyName must run before toFrame for transform
 * entries.
 */
package com.huawei.fastapp.animation;

import android.animation.Keyframe;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.utils.FunctionParser;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KeyframeBean is design for parsing animation config{@link com.alibaba.fastjson.JSONArray}
 */
class KeyframeBean {
    public String time;
    public String backgroundColor;
    public String opacity;
    public String width;
    public String height;
    public String transform;

    /**
     * Filled by getPropertyName; while it is empty, toFrame produces no transform keyframe.
     */
    private String transformName;
    private Map<String, Float> transformValue;

    private Map<String, Float> parserTransform(String value) {
        FunctionParser<String, Float> functionParser = new FunctionParser<>(value,
                new FrameParser());
        return functionParser.parse();
    }

    public String getPropertyName() {
        String propertyName = null;
        if (!TextUtils.isEmpty(backgroundColor)) {
            propertyName = "backgroundColor";
        } else if (!TextUtils.isEmpty(opacity)) {
            propertyName = "alpha";
        } else if (!TextUtils.isEmpty(width)) {
            propertyName = "width";
        } else if (!TextUtils.isEmpty(height)) {
            propertyName = "height";
        } else if (!TextUtils.isEmpty(transform)) {
            if (!TextUtils.isEmpty(transformName)) {
                propertyName = transformName;
            } else {
                // FrameParser keeps only known transform functions, so an unknown one leaves the
                // map empty and the name null.
                transformValue = parserTransform(transform);
                if (transformValue.size() > 0) {
                    // Only one transform function per entry is used: the first key the parsed map
                    // yields.
                    transformName = transformValue.keySet().iterator().next();
                }
                propertyName = transformName;
            }
        }
        return propertyName;
    }

    public Keyframe toFrame() {
        // time is a percentage string, so "50" becomes the fraction 0.5 of the animation.
        float realTime = Integer.parseInt(time) / 100f;
        Keyframe keyframe = null;
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Colors become int keyframes, which the factory pairs with an ARGB evaluator.
            keyframe = Keyframe.ofInt(realTime, Color.parseColor(backgroundColor));
        } else if (!TextUtils.isEmpty(opacity)) {
            keyframe = Keyframe.ofFloat(realTime, Float.parseFloat(opacity));
        } else if (!TextUtils.isEmpty(width)) {
            keyframe = Keyframe.ofFloat(realTime, WXUtils.getFloat(width));
        } else if (!TextUtils.isEmpty(height)) {
            keyframe = Keyframe.ofFloat(realTime, WXUtils.getFloat(height));
        } else if (!TextUtils.isEmpty(transformName)) {
            // Reads the value stored for transformName by the earlier getPropertyName call.
            keyframe = Keyframe.ofFloat(realTime, transformValue.get(transformName));
        }
        return keyframe;
    }

    private static class FrameParser implements FunctionParser.Mapper<String, Float> {
        @Override
        public Map<String, Float> map(String key, List<String> list) {
            // Returns null when there is no argument or the function is not a translate, rotate or
            // scale name. Only the first argument is read.
            Map<String, Float> map = null;
            if (list.size() > 0) {
                float realValue = Float.NaN;
                String value = list.get(0);
                if ("translateX".equals(key) || "translateY".equals(key)) {
                    // Translation lengths are converted against the instance viewport width.
                    realValue = WXUtils
                            .toYogaValue(
                                    value,
                                    WXSDKManager.getInstanceViewPortWidth(null))
                            .value;
                } else if ("rotate".equals(key) || "rotateX".equals(key) || "rotateY".equals(key)) {
                    realValue = WXUtils.toRotate(value);
                } else if ("scaleX".equals(key) || "scaleY".equals(key)) {
                    realValue = WXUtils.fastGetFloat(value);
                }
                // NaN marks an unsupported key, so nothing is added for it.
                if (!Float.isNaN(realValue)) {
                    map = new HashMap<>(1);
                    map.put(key, realValue);
                }
            }
            return map;
        }
    }

}
