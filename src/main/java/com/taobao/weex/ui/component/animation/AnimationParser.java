/*
 * Builds a CSSAnimatorSet for a component's host view from a JSON array of CSS-like keyframes.
 * Each frame's time percentage becomes a fraction, and every recognized property in the frame adds
 * a Keyframe to a list keyed by the Android animation property name. Each property with at least
 * two keyframes becomes one animator. Background color blends its first and last colors through a
 * 0-to-1 ValueAnimator. Width and height update the layout params and the yoga node. Alpha,
 * rotation, scale and translation drive the view directly through ObjectAnimator. getDouble and
 * getTime parse degree and millisecond strings for these values.
 */
package com.taobao.weex.ui.component.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.utils.AppLogger;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationParser {

    /**
     * CSS_ names are the keys read from each keyframe JSON object; the ANIM_ names further down
     * are the property names given to PropertyValuesHolder.
     */
    static final String CSS_OPACITY = "opacity";
    static final String CSS_BACKGROUND_COLOR = "backgroundColor";
    static final String CSS_WIDTH = "width";
    static final String CSS_HEIGHT = "height";

    static final String CSS_ROTATE = "rotate";
    static final String CSS_ROTATE_X = "rotateX";
    static final String CSS_ROTATE_Y = "rotateY";
    static final String CSS_SCALE_X = "scaleX";
    static final String CSS_SCALE_Y = "scaleY";
    static final String CSS_TRANSLATE_X = "translateX";
    static final String CSS_TRANSLATE_Y = "translateY";
    /**
     * For ObjectAnimator these names resolve to View setters such as setAlpha, setRotation and
     * setTranslationX; width, height and background color are applied by hand in parse.
     */
    static final String ANIM_ALPHA = "alpha";
    static final String ANIM_BACKGROUND_COLOR = "backgroundColor";
    static final String ANIM_WIDTH = "width";
    static final String ANIM_HEIGHT = "height";
    static final String ANIM_ROTATION = "rotation";
    static final String ANIM_ROTATION_X = "rotationX";
    static final String ANIM_ROTATION_Y = "rotationY";
    static final String ANIM_SCALE_X = "scaleX";
    static final String ANIM_SCALE_Y = "scaleY";
    static final String ANIM_TRANSLATION_X = "translationX";
    static final String ANIM_TRANSLATION_Y = "translationY";

    /**
     * The time value is a percentage of the animation, read as an integer and divided by 100 in
     * parse.
     */
    private static final String TIME_KEY = "time";
    private static final String TRANSFORM_KEY = "transform";

    private AnimationParser() {
    }

    /**
     * Parses an angle such as "45deg" to 45.0; a plain number like " 30 " gives 30.0, while null,
     * empty or unparsable text such as "abc" yields 0 (the last one is logged).
     */
    static double getDouble(String attr) {
        double result = 0;
        if (TextUtils.isEmpty(attr)) {
            return result;
        }

        attr = attr.trim();
        if (attr.endsWith("deg")) {
            // Only the text before the first "deg" is kept; other units such as "rad" are not
            // stripped and fail to parse.
            int end = attr.indexOf("deg");
            attr = attr.substring(0, end);
        }

        try {
            result = Double.parseDouble(attr);
        } catch (NumberFormatException e) {
            AppLogger.error("parser", "format error, get double failed.");
        }

        return result;
    }

    /**
     * Parses a duration such as "300ms" to 300; empty input gives 0, and values parseInt rejects,
     * such as "1.5s" or "2.5ms", are logged and give 0.
     */
    public static int getTime(String attr) {
        int result = 0;
        if (TextUtils.isEmpty(attr)) {
            return result;
        }

        attr = attr.trim();
        if (attr.endsWith("ms")) {
            int end = attr.indexOf("ms");
            attr = attr.substring(0, end);
        }

        try {
            result = Integer.parseInt(attr);
        } catch (NumberFormatException e) {
            AppLogger.error("parser", "format error, get animation time failed.");
        }

        return result;
    }

    /**
     * Returns null for an empty or null keyframe array, a null component or a missing host view;
     * after a JSONException it logs and returns the set as built so far.
     */
    public static CSSAnimatorSet parse(CSSAnimatorSet cssAnimatorSet, JSONArray keyFrames, final WXComponent component) {

        if (keyFrames == null || keyFrames.size() == 0 || component == null) {
            return null;
        }

        final View view = component.getHostView();
        if (view == null) {
            return null;
        }

        CSSAnimatorSet animatorSet = null;

        // Keyframes are appended in array order and never sorted, so their times must already
        // ascend within each property.
        Map<String, List<Keyframe>> mapKeyFrameList = new HashMap<>();

        try {
            animatorSet = CSSAnimatorSet.createNewAnimator(cssAnimatorSet, component);
            for (int i = 0; i < keyFrames.size(); i++) {
                JSONObject jsonObject = keyFrames.getJSONObject(i);
                // A time of 50 becomes the fraction 0.5; fastjson's getIntValue gives 0 when the
                // key is missing, which places the frame at the start.
                float time = jsonObject.getIntValue(TIME_KEY) / 100f;

                // opacity.
                double opacity = Attributes.getDouble(jsonObject.getString(CSS_OPACITY), Double.NaN);
                // NaN is passed as the fallback, so a frame without usable opacity adds no alpha
                // keyframe.
                if (!Double.isNaN(opacity)) {
                    if (!mapKeyFrameList.containsKey(ANIM_ALPHA)) {
                        mapKeyFrameList.put(ANIM_ALPHA, new ArrayList<Keyframe>());
                    }

                    mapKeyFrameList.get(ANIM_ALPHA).add(Keyframe.ofFloat(time, (float) opacity));
                }

                // background color.
                String backgroundColor = jsonObject.getString(CSS_BACKGROUND_COLOR);
                // Any non-empty color string adds a keyframe; WXResourceUtils.getColor is given 0
                // as its fallback color.
                if (!TextUtils.isEmpty(backgroundColor)) {
                    if (!mapKeyFrameList.containsKey(ANIM_BACKGROUND_COLOR)) {
                        mapKeyFrameList.put(ANIM_BACKGROUND_COLOR, new ArrayList<Keyframe>());
                    }

                    mapKeyFrameList.get(ANIM_BACKGROUND_COLOR).add(Keyframe.ofInt(time,
                            WXResourceUtils.getColor(backgroundColor, 0)));
                }

                // width.
                int width = Attributes.getInt(jsonObject.getString(CSS_WIDTH), -1);
                // With -1 as the fallback, missing or negative widths are skipped, while a width
                // of 0 still produces a keyframe.
                if (width >= 0) {
                    if (!mapKeyFrameList.containsKey(ANIM_WIDTH)) {
                        mapKeyFrameList.put(ANIM_WIDTH, new ArrayList<Keyframe>());
                    }

                    mapKeyFrameList.get(ANIM_WIDTH).add(Keyframe.ofInt(time, width));
                }

                // height.
                int height = Attributes.getInt(jsonObject.getString(CSS_HEIGHT), -1);
                if (height >= 0) {
                    if (!mapKeyFrameList.containsKey(ANIM_HEIGHT)) {
                        mapKeyFrameList.put(ANIM_HEIGHT, new ArrayList<Keyframe>());
                    }

                    mapKeyFrameList.get(ANIM_HEIGHT).add(Keyframe.ofInt(time, height));
                }

                // The frame's transform value is converted to a JSON object; a null result means
                // the frame adds no rotation, scale or translation keyframes.
                JSONObject transformObj = Transform.toJsonObject(jsonObject.get(TRANSFORM_KEY));
                if (transformObj != null) {

                    // rotation.
                    double rotation = TextUtils.isEmpty(transformObj.getString(CSS_ROTATE)) ? Double.NaN
                            : getDouble(transformObj.getString(CSS_ROTATE));
                    // getDouble returns 0 rather than NaN for a missing key, so an absent or empty
                    // rotate is mapped to NaN here and adds no rotation frame;
                    // the same holds for rotateX and rotateY.
                    if (!Double.isNaN(rotation)) {
                        if (!mapKeyFrameList.containsKey(ANIM_ROTATION)) {
                            mapKeyFrameList.put(ANIM_ROTATION, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_ROTATION).add(Keyframe.ofFloat(time, (float) rotation));
                    }

                    // rotation x.
                    rotation = TextUtils.isEmpty(transformObj.getString(CSS_ROTATE_X)) ? Double.NaN
                            : getDouble(transformObj.getString(CSS_ROTATE_X));
                    if (!Double.isNaN(rotation)) {
                        if (!mapKeyFrameList.containsKey(ANIM_ROTATION_X)) {
                            mapKeyFrameList.put(ANIM_ROTATION_X, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_ROTATION_X).add(Keyframe.ofFloat(time, (float) rotation));
                    }

                    // rotation y.
                    rotation = TextUtils.isEmpty(transformObj.getString(CSS_ROTATE_Y)) ? Double.NaN
                            : getDouble(transformObj.getString(CSS_ROTATE_Y));
                    if (!Double.isNaN(rotation)) {
                        if (!mapKeyFrameList.containsKey(ANIM_ROTATION_Y)) {
                            mapKeyFrameList.put(ANIM_ROTATION_Y, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_ROTATION_Y).add(Keyframe.ofFloat(time, (float) rotation));
                    }

                    // scale x.
                    double scaleX = Attributes.getDouble(transformObj.getString(CSS_SCALE_X), Double.NaN);
                    if (!Double.isNaN(scaleX)) {
                        if (!mapKeyFrameList.containsKey(ANIM_SCALE_X)) {
                            mapKeyFrameList.put(ANIM_SCALE_X, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_SCALE_X).add(Keyframe.ofFloat(time, (float) scaleX));
                    }

                    // scale y.
                    double scaleY = Attributes.getDouble(transformObj.getString(CSS_SCALE_Y), Double.NaN);
                    if (!Double.isNaN(scaleY)) {
                        if (!mapKeyFrameList.containsKey(ANIM_SCALE_Y)) {
                            mapKeyFrameList.put(ANIM_SCALE_Y, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_SCALE_Y).add(Keyframe.ofFloat(time, (float) scaleY));
                    }

                    // translation x.
                    float translateX = Attributes.getFloat(transformObj.getString(CSS_TRANSLATE_X), Float.NaN);
                    // The NaN fallback is tested with FloatUtil.isUndefined rather than
                    // Float.isNaN.
                    if (!FloatUtil.isUndefined(translateX)) {
                        if (!mapKeyFrameList.containsKey(ANIM_TRANSLATION_X)) {
                            mapKeyFrameList.put(ANIM_TRANSLATION_X, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_TRANSLATION_X).add(Keyframe.ofFloat(time, translateX));
                    }

                    // translation y.
                    float translateY = Attributes.getFloat(transformObj.getString(CSS_TRANSLATE_Y), Float.NaN);
                    if (!FloatUtil.isUndefined(translateY)) {
                        if (!mapKeyFrameList.containsKey(ANIM_TRANSLATION_Y)) {
                            mapKeyFrameList.put(ANIM_TRANSLATION_Y, new ArrayList<Keyframe>());
                        }

                        mapKeyFrameList.get(ANIM_TRANSLATION_Y).add(Keyframe.ofFloat(time, translateY));
                    }
                }
            }

            Set<Map.Entry<String, List<Keyframe>>> entrySet = mapKeyFrameList.entrySet();
            for (Map.Entry<String, List<Keyframe>> entry : entrySet) {
                String key = entry.getKey();
                List<Keyframe> lstValues = entry.getValue();
                // A property named in only one frame has nothing to interpolate and is skipped;
                // the set is marked dirty only when at least one animator is added.
                if (lstValues.size() >= 2) {
                    animatorSet.setDirty(true);
                    Keyframe[] arrKeyFrame = new Keyframe[lstValues.size()];
                    PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(key,
                            lstValues.toArray(arrKeyFrame));
                    switch (key) {
                        case ANIM_BACKGROUND_COLOR:
                            // Only the first and last color keyframes are read, so with frames
                            // red, green, blue the color blends directly from red to blue.
                            final Keyframe[] finalKF = arrKeyFrame;
                            // The animator's 0-to-1 fraction feeds ArgbEvaluator; renaming its
                            // single holder labels the animator without binding it to a view
                            // setter.
                            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                            PropertyValuesHolder[] propertyValuesHolders = animator.getValues();
                            propertyValuesHolders[0].setPropertyName(ANIM_BACKGROUND_COLOR);
                            final Object start = finalKF[0].getValue();
                            final Object end = finalKF[finalKF.length - 1].getValue();
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The blended color goes through the component rather than
                                    // straight to the view.
                                    Object value = new ArgbEvaluator().evaluate((float) animation.getAnimatedValue()
                                            , start, end);
                                    component.setBackgroundColor((int) value);
                                }
                            });
                            animatorSet.playTogether(new Animator[]{animator});
                            break;
                        case ANIM_WIDTH:
                            ValueAnimator widthAnimator = ValueAnimator.ofPropertyValuesHolder(holder);
                            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The interpolated width is applied to the layout params, and
                                    // also to the yoga node when the view's parent is a
                                    // FastYogaLayout, with the component marked as having a
                                    // defined width.
                                    int width = (int) animation.getAnimatedValue();
                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    params.width = width;
                                    view.setLayoutParams(params);
                                    YogaNode yogaNode = YogaUtil.getYogaNode(view);
                                    if (yogaNode != null) {
                                        yogaNode.setWidth((float) width);
                                        component.setWidthDefined(true);
                                        // A view that is itself a FastYogaLayout relays out
                                        // through requestLayout; otherwise its node is marked
                                        // dirty so the parent recomputes it.
                                        if (view instanceof FastYogaLayout) {
                                            view.requestLayout();
                                        } else {
                                            yogaNode.dirty();
                                        }
                                    }
                                }
                            });
                            animatorSet.playTogether(new Animator[]{widthAnimator});
                            break;
                        case ANIM_HEIGHT:
                            ValueAnimator heightAnimator = ValueAnimator.ofPropertyValuesHolder(holder);
                            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Mirrors the width animator for height: layout params first,
                                    // then the yoga node and the height-defined flag.
                                    int height = (int) animation.getAnimatedValue();
                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    params.height = height;
                                    view.setLayoutParams(params);
                                    YogaNode yogaNode = YogaUtil.getYogaNode(view);
                                    if (yogaNode != null) {
                                        yogaNode.setHeight((float) height);
                                        component.setHeightDefined(true);
                                        if (view instanceof FastYogaLayout) {
                                            view.requestLayout();
                                        } else {
                                            yogaNode.dirty();
                                        }
                                    }
                                }
                            });
                            animatorSet.playTogether(new Animator[]{heightAnimator});
                            break;
                        case ANIM_ALPHA:
                        case ANIM_ROTATION:
                        case ANIM_ROTATION_X:
                        case ANIM_ROTATION_Y:
                        case ANIM_SCALE_X:
                        case ANIM_SCALE_Y:
                        case ANIM_TRANSLATION_X:
                        case ANIM_TRANSLATION_Y:
                            // ObjectAnimator calls the view setter named by the holder's property
                            // at each frame.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                                    holder);
                            animatorSet.playTogether(new Animator[]{objectAnimator});
                            break;
                        // Map keys come only from the ANIM_ constants handled above, so this
                        // branch adds nothing.
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // Thrown by fastjson, for instance when an array element cannot be read as a JSON
            // object.
            AppLogger.error("parser", "parse animation failed.");
        }

        return animatorSet;
    }
}
