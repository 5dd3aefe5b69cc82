/*
 * Turns a JSON array of keyframe objects into Android animators on one component's host view,
 * collected in an AnimationSet. createAnimationSet builds the set with AnimationSet.copyFrom, then
 * passes each keyframe object through addKeyframes, whose helpers parse opacity, background color,
 * size and transform fields into one shared map from Android property name to a Keyframe list. A
 * property gets an animator only once it has at least two keyframes. addKeyframeAnimator then uses
 * an ObjectAnimator for View properties, or a ValueAnimator with an update listener for color,
 * width and height. The first keyframe of each property sits at fraction 0 and every later one at
 * fraction 1.
 */
package com.huawei.fastapp.api.module.animation;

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
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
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

/**
 * AnimationBuilder Class
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class AnimationBuilder {
    /**
     * Holds only static methods, so the constructor is private and no instance is made.
     */
    private AnimationBuilder() {
    }

    /**
     * Reads an angle in degrees, with or without a "deg" suffix, so " 45deg " gives 45.0. Null or
     * empty input gives 0, and text that fails to parse also gives 0 after a warning. NaN comes
     * back only when the text itself parses to NaN.
     */
    static double parseAngle(String angle) {
        if (TextUtils.isEmpty(angle)) {
            return 0;
        }
        String realAngle = angle.trim();
        if (realAngle.endsWith("deg")) {
            // Cuts at the first "deg", so "90deg" becomes "90" and anything after the suffix is
            // dropped too.
            realAngle = realAngle.substring(0, realAngle.indexOf("deg"));
        }
        double angleDouble = 0;
        try {
            angleDouble = Double.parseDouble(realAngle);
        } catch (NumberFormatException ex) {
            FastAppLog.warn("parser", "format error, get double failed.");
        }
        return angleDouble;
    }

    /**
     * create a AnimationSet with js object
     *
     * @param instance instance
     * @param context context
     * @param animationObject animationObject
     * @param toComponent toComponent
     * @param animationCallback animationCallback
     * @return AnimationSet
     */
    public static AnimationSet createAnimationSet(WXSDKInstance instance,
                                                  AnimationSet context,
                                                  JSONArray animationObject,
                                                  WXComponent toComponent,
                                                  AnimationCallback animationCallback) {
        // Returns null when there is nothing to animate or no component to animate, so callers
        // must handle a null set.
        if (animationObject == null || animationObject.size() == 0 || toComponent == null) {
            return null;
        }
        // Animators act on the host view, so a component with no view yet also yields null.
        View target = toComponent.getHostView();
        if (target == null) {
            return null;
        }
        // Keyed by Android property name such as "alpha" or "translationX". Every keyframe object
        // adds to the same lists, so the map builds one timeline per property across the whole
        // array.
        Map<String, List<Keyframe>> keyFramesMapList = new HashMap<>(20);
        AnimationSet animationSet = null;
        try {
            animationSet = AnimationSet.copyFrom(context, toComponent, animationCallback);
            int size = animationObject.size();
            for (int index = 0; index < size; index++) {
                JSONObject keyframes = animationObject.getJSONObject(index);
                // Objects are read in array order, so the first object that names a property
                // supplies its fraction-0 frame.
                addKeyframes(instance, animationSet, keyFramesMapList, keyframes);
            }

            for (Map.Entry<String, List<Keyframe>> entry : keyFramesMapList.entrySet()) {
                String attr = entry.getKey();
                List<Keyframe> keyframeList = entry.getValue();
                // One frame cannot form an animation. For example,
                // [{opacity:0},{opacity:1,width:100}] animates alpha but not width.
                if (keyframeList.size() < 2) {
                    continue;
                }
                // Auto-start is turned on only when at least one property qualifies; otherwise the
                // flag stays as it was on the set from copyFrom.
                animationSet.setAutoStart(true);
                // The array is sized to the list, so toArray fills this very array, and
                // addKeyframeAnimator can read the frames from keyFrames as well as through the
                // holder.
                Keyframe[] keyFrames = new Keyframe[keyframeList.size()];
                PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(attr, keyframeList
                    .toArray(keyFrames));
                addKeyframeAnimator(toComponent, target, animationSet, attr, keyFrames, holder);
            }
        } catch (JSONException ex) {
            // On a JSON error the set built so far is still returned, possibly with only some
            // animators added.
            FastAppLog.warn("parser", "parse animation failed.");
        }

        return animationSet;
    }

    private static void addKeyframeAnimator(WXComponent toComponent, View target,
                                            AnimationSet animationSet, String attr,
                                            Keyframe[] keyFrames,
                                            PropertyValuesHolder holder) {
        // attr is a key of the HashMap, whose iteration has no fixed order, so animators are added
        // to the set in no set sequence.
        switch (attr) {
            case "alpha":
            case "rotation":
            case "scaleY":
            case "scaleX":
            case "translationY":
            case "translationX":
            case "rotationY":
            case "rotationX":
                // These names match float properties of View, so ObjectAnimator drives them
                // directly on the host view through all of their keyframes.
                Animator anim = ObjectAnimator.ofPropertyValuesHolder(target, holder);
                animationSet.playAnimators(anim);
                break;
            case "backgroundColor":
                // Color, width and height go through custom update listeners instead of View
                // property setters. Any other key falls to the default case and gets no animator.
                addBackgroundColorAnimator(toComponent, animationSet, keyFrames);
                break;
            case "width":
                addWidthAnimator(toComponent, target, animationSet, holder);
                break;
            case "height":
                addHeightAnimator(toComponent, target, animationSet, holder);
                break;
            default:
                break;
        }
    }

    /**
     * Runs every parser on one keyframe object, adding its frames to the shared map. Only the
     * origin is written straight onto the set.
     */
    private static void addKeyframes(WXSDKInstance instance, AnimationSet context,
                                     Map<String, List<Keyframe>> keyFramesMapList,
                                     JSONObject item) {
        addOpacityKeyframe(keyFramesMapList, item);
        addBackgroundColorKeyframe(keyFramesMapList, item);
        addWidthKeyframe(instance, keyFramesMapList, item);
        addHeightKeyframe(instance, keyFramesMapList, item);
        // The set holds a single origin, so a later object with transformOrigin replaces one set
        // by an earlier object.
        addTransformOrigin(context, item);
        if (item.containsKey("transform")) {
            // Only a transform that safeCast turns into a JSONObject is parsed; a null result
            // skips all rotate, scale and translate fields of this object.
            JSONObject transform = IntentUtils.safeCast(item.get("transform"), JSONObject.class, true);
            if (transform != null) {
                addRotateKeyframes(keyFramesMapList, transform);
                addScaleKeyframes(keyFramesMapList, transform);
                addTranslateKeyframes(instance, keyFramesMapList, transform);
            }
        }
    }

    /**
     * The width holder comes from Keyframe.ofInt, so the animated value unboxes to int. Each tick
     * writes that value into the view's LayoutParams and, when the view has a Yoga node, also into
     * that node, marking the component's width as defined.
     */
    private static void addWidthAnimator(WXComponent weexComponent, final View target,
                                         AnimationSet animationSet,
                                         PropertyValuesHolder holder) {
        final WXComponent toComponent = weexComponent;
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(holder);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.width = width;
                target.setLayoutParams(layoutParams);

                YogaNode yogaNode = YogaUtil.getYogaNode(target);
                if (yogaNode != null) {
                    yogaNode.setWidth(width);
                    toComponent.setWidthDefined(true);
                    if (target instanceof FastYogaLayout) {
                        target.requestLayout();
                    } else {
                        yogaNode.dirty();
                    }
                }
            }
        });
        animationSet.playAnimators(valueAnimator);
    }

    /**
     * Mirrors addWidthAnimator for height: each int value goes to LayoutParams.height and, when a
     * Yoga node exists, to the node, with the component's height marked as defined.
     */
    private static void addHeightAnimator(WXComponent weexComponent, final View target,
                                          AnimationSet animationSet,
                                          PropertyValuesHolder holder) {
        final WXComponent toComponent = weexComponent;
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(holder);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = height;
                target.setLayoutParams(layoutParams);

                YogaNode yogaNode = YogaUtil.getYogaNode(target);
                if (yogaNode != null) {
                    yogaNode.setHeight(height);
                    toComponent.setHeightDefined(true);
                    if (target instanceof FastYogaLayout) {
                        target.requestLayout();
                    } else {
                        yogaNode.dirty();
                    }
                }
            }
        });
        animationSet.playAnimators(valueAnimator);
    }

    /**
     * Interpolates only between the first and last color frames, so any middle frames are ignored.
     * A 0-to-1 float animator supplies the fraction, ArgbEvaluator mixes the two colors, and the
     * result goes to the component through setBackgroundColor instead of a View property.
     */
    private static void addBackgroundColorAnimator(WXComponent weexComponent,
                                                   AnimationSet animationSet,
                                                   Keyframe[] keyFrames) {
        final WXComponent toComponent = weexComponent;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Gives the animator's single values holder the name "backgroundColor".
        valueAnimator.getValues()[0].setPropertyName("backgroundColor");
        // The frame values are the Integers built by Keyframe.ofInt in addBackgroundColorKeyframe,
        // which is the type ArgbEvaluator takes.
        final Object startValue = keyFrames[0].getValue();
        final Object endValue = keyFrames[keyFrames.length - 1].getValue();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                Object animatedValue = argbEvaluator.evaluate(fraction, startValue, endValue);
                toComponent.setBackgroundColor((int) animatedValue);
            }
        });
        animationSet.playAnimators(valueAnimator);
    }

    /**
     * Explicit translateX and translateY run first, so the shared "translate" value only fills an
     * axis without its own key. For example, {translate: 10, translateY: 5} takes translationX
     * from translate and translationY from translateY.
     */
    private static void addTranslateKeyframes(WXSDKInstance instance,
                                              Map<String, List<Keyframe>> keyFramesMapList,
                                              JSONObject item) {
        addTranslateKeyframe(instance, keyFramesMapList, item, "translateX", "translationX");
        addTranslateKeyframe(instance, keyFramesMapList, item, "translateY", "translationY");
        addTranslateFallbackKeyframe(keyFramesMapList, item, "translateX", "translationX");
        addTranslateFallbackKeyframe(keyFramesMapList, item, "translateY", "translationY");
    }

    /**
     * value is the JSON key to read and attribute the property to animate. Parsing goes through
     * the instance, unlike the fallback, which reads translate with no instance.
     */
    private static void addTranslateKeyframe(WXSDKInstance instance,
                                             Map<String, List<Keyframe>> keyFramesMapList,
                                             JSONObject item,
                                             String value, String attribute) {
        String translateString = item.getString(value);
        float translateFloat = Attributes.getFloat(instance, translateString, Float.NaN);
        // A frame is added only for a value FloatUtil does not report as undefined; NaN is the
        // default when the text does not parse.
        if (!FloatUtil.isUndefined(translateFloat)) {
            // The first frame for a property opens its list at fraction 0; every later frame is
            // placed at fraction 1.
            float fraction = 1;
            if (!keyFramesMapList.containsKey(attribute)) {
                keyFramesMapList.put(attribute, new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get(attribute).add(Keyframe.ofFloat(fraction, translateFloat));
        }

    }

    private static void addTranslateFallbackKeyframe(Map<String, List<Keyframe>> keyFramesMapList,
                                                     JSONObject item, String value,
                                                     String attribute) {
        // Uses translate for an axis only when this same object lacks that axis key.
        if (item.containsKey("translate") && !item.containsKey(value)) {
            String translate = item.getString("translate");
            double translateDouble = Attributes.getDouble(translate, Double.NaN);
            if (!Double.isNaN(translateDouble)) {
                float fraction = 1;
                if (!keyFramesMapList.containsKey(attribute)) {
                    keyFramesMapList.put(attribute, new ArrayList<Keyframe>());
                    fraction = 0;
                }
                keyFramesMapList.get(attribute).add(Keyframe.ofFloat(fraction,
                    (float) translateDouble));
            }
        }
    }

    /**
     * Explicit scaleX and scaleY win, and scale fills whichever axis is missing. For example,
     * {scale: 2, scaleY: 3} gives scaleX 2 and scaleY 3, while {scale: 2} gives 2 on both axes.
     */
    private static void addScaleKeyframes(Map<String, List<Keyframe>> keyFramesMapList,
                                          JSONObject item) {
        if (item.containsKey("scaleX")) {
            addScaleKeyframe(keyFramesMapList, item, "scaleX", "scaleX");
        }
        if (item.containsKey("scaleY")) {
            addScaleKeyframe(keyFramesMapList, item, "scaleY", "scaleY");
        }
        if (item.containsKey("scale") && !item.containsKey("scaleX")) {
            addScaleKeyframe(keyFramesMapList, item, "scale", "scaleX");
        }
        if (item.containsKey("scale") && !item.containsKey("scaleY")) {
            addScaleKeyframe(keyFramesMapList, item, "scale", "scaleY");
        }
    }

    /**
     * context is the JSON key to read, and attribute the property whose list receives the frame.
     */
    private static void addScaleKeyframe(Map<String, List<Keyframe>> keyFramesMapList,
                                         JSONObject item,
                                         String context, String attribute) {
        String scaleString = item.getString(context);
        double scaleDouble = Attributes.getDouble(scaleString, Double.NaN);
        if (!Double.isNaN(scaleDouble)) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey(attribute)) {
                keyFramesMapList.put(attribute, new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get(attribute).add(Keyframe.ofFloat(fraction, (float) scaleDouble));
        }
    }

    /**
     * Maps rotate, rotateX and rotateY to rotation, rotationX and rotationY. parseAngle returns 0
     * for a missing key, so each transform object also adds a 0 frame to every rotation axis it
     * does not name.
     */
    private static void addRotateKeyframes(Map<String, List<Keyframe>> keyFramesMapList,
                                           JSONObject item) {
        String rotateString = item.getString("rotate");
        double rotateDouble = parseAngle(rotateString);
        if (!Double.isNaN(rotateDouble)) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey("rotation")) {
                keyFramesMapList.put("rotation", new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get("rotation").add(Keyframe.ofFloat(fraction, (float) rotateDouble));
        }

        String rotateXString = item.getString("rotateX");
        double rotateXDouble = parseAngle(rotateXString);
        if (!Double.isNaN(rotateXDouble)) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey("rotationX")) {
                keyFramesMapList.put("rotationX", new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get("rotationX")
                .add(Keyframe.ofFloat(fraction, (float) rotateXDouble));
        }

        String rotateYString = item.getString("rotateY");
        double rotateYDouble = parseAngle(rotateYString);
        if (!Double.isNaN(rotateYDouble)) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey("rotationY")) {
                keyFramesMapList.put("rotationY", new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get("rotationY")
                .add(Keyframe.ofFloat(fraction, (float) rotateYDouble));
        }
    }

    /**
     * Opacity feeds the View alpha property. For example, [{opacity:0},{opacity:1}] gives alpha
     * frames at (fraction 0, value 0) and (fraction 1, value 1).
     */
    private static void addOpacityKeyframe(Map<String, List<Keyframe>> keyFramesMapList,
                                           JSONObject item) {
        String opacityString = item.getString("opacity");
        double opacityDouble = Attributes.getDouble(opacityString, Double.NaN);
        if (!Double.isNaN(opacityDouble)) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey("alpha")) {
                keyFramesMapList.put("alpha", new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get("alpha").add(Keyframe.ofFloat(fraction, (float) opacityDouble));
        }
    }

    /**
     * A missing or empty color adds nothing. Text that getColor cannot read becomes 0, and frames
     * are built with Keyframe.ofInt so they hold int colors.
     */
    private static void addBackgroundColorKeyframe(Map<String, List<Keyframe>> keyFramesMapList,
                                                   JSONObject item) {
        String context = "backgroundColor";
        String bgColorString = item.getString("backgroundColor");
        if (TextUtils.isEmpty(bgColorString)) {
            return;
        }
        float fraction = 1;
        if (!keyFramesMapList.containsKey(context)) {
            keyFramesMapList.put(context, new ArrayList<Keyframe>());
            fraction = 0;
        }
        keyFramesMapList.get(context).add(Keyframe
            .ofInt(fraction, WXResourceUtils.getColor(bgColorString, 0)));
    }

    /**
     * The origin is stored on the set as a whole rather than per keyframe.
     */
    private static void addTransformOrigin(AnimationSet context, JSONObject item) {
        if (item.containsKey("transformOrigin")) {
            String transformOrigin = item.getString("transformOrigin");
            context.setOrigin(new TransformOrigin(transformOrigin));
        }
    }

    /**
     * Attributes.getInt resolves width with the instance and defaults to -1. A missing or
     * unparsable width, or any negative one, adds no frame, while 0 is kept.
     */
    private static void addWidthKeyframe(WXSDKInstance instance,
                                         Map<String, List<Keyframe>> keyFramesMapList,
                                         JSONObject item) {
        String context = "width";
        String str = item.getString(context);
        int widthInt = Attributes.getInt(instance, str, -1);
        if (widthInt >= 0) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey(context)) {
                keyFramesMapList.put(context, new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get(context).add(Keyframe.ofInt(fraction, widthInt));
        }
    }

    /**
     * Follows the same rules as addWidthKeyframe, for height.
     */
    private static void addHeightKeyframe(WXSDKInstance instance,
                                          Map<String, List<Keyframe>> keyFramesMapList,
                                          JSONObject item) {
        String context = "height";
        String str = item.getString(context);
        int heightInt = Attributes.getInt(instance, str, -1);
        if (heightInt >= 0) {
            float fraction = 1;
            if (!keyFramesMapList.containsKey(context)) {
                keyFramesMapList.put(context, new ArrayList<Keyframe>());
                fraction = 0;
            }
            keyFramesMapList.get(context).add(Keyframe.ofInt(fraction, heightInt));
        }
    }
}
