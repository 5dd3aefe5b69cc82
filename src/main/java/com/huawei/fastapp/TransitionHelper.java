/*
 * Runs CSS-style transitions on one component by turning its per-state style data into keyframes
 * and animating them with a ComponentAnimatorSet. Callers fill four parallel lists (properties,
 * durations, timing functions, delays) and the target state through the setters, then call start.
 * start zips the lists into TransitionSpecs, builds start/end keyframe pairs in buildKeyframes,
 * and has reinitialize feed them through AnimationParser into a fresh animator set. Start values
 * come from the live component; end values come from the current state's style, with the "normal"
 * state or fixed defaults as fallbacks. collectFractions reports each animator's progress in the
 * form setFractions accepts.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TransitionHelper {
    public static final String TAG = "TransitionHelper";

    /**
     * Names of the animated properties handled by the transition.
     */
    public interface CssProperty {
        /**
         * View-side names produced by mapPropertyName for CSS names; the seven rotation, scale and
         * translation names are exactly the ones isTransformAnimation accepts and
         * buildCurrentValues reads.
         */
        String backgroundColor = "backgroundColor";
        String alpha = "alpha";
        String rotation = "rotation";
        String rotationX = "rotationX";
        String rotationY = "rotationY";
        String scaleX = "scaleX";
        String scaleY = "scaleY";
        String translationX = "translationX";
        String translationY = "translationY";
    }

    /**
     * Parallel lists: createTransitionSpecs takes its size from transitionProperties and reads the
     * other three at the same index, so they must be at least as long.
     */
    public List<String> transitionProperties = new ArrayList<>();
    public List<String> transitionDurations = new ArrayList<>();
    public List<String> transitionTimingFunctions = new ArrayList<>();
    public List<String> transitionDelays = new ArrayList<>();
    /**
     * Rebuilt from the four lists on every start and searched by findSpec while the animators are
     * built.
     */
    public List<TransitionSpec> transitionSpecs = new ArrayList<>();
    /**
     * Replaced by reinitialize on each start and set to null by cancel; collectFractions reads its
     * child animations.
     */
    public ComponentAnimatorSet animatorSet;
    /**
     * Output of buildKeyframes: one element per animated property or transform function, each
     * holding a start frame at time 0 and an end frame at time 100.
     */
    public JSONArray keyframes = new JSONArray();
    /**
     * Keyed by view property name, the same key collectFractions produces; a positive entry scales
     * that property's duration in applyAnimations.
     */
    public Map<String, Float> transitionFractions = new HashMap<>();
    /**
     * Target state; buildKeyframes lowercases it to look up state values, while the size helpers
     * pass it to the style maps unchanged.
     */
    public String currentState = ShareTransition.TransitionState.NONE.label;
    public QAComponent component;

    public TransitionHelper(QAComponent component) {
        this.component = component;
        // start swaps this set for a new one in reinitialize before any animators are added to it.
        this.animatorSet = new ComponentAnimatorSet(component);
    }

    /**
     * Timing for one transitioned property; all values stay as strings and go to AnimationParser
     * as they are, except for the duration scaling in applyAnimations.
     */
    public static class TransitionSpec {
        public final String property;
        public final String duration;
        public final String interpolator; // timing function
        public final String delay;

        public TransitionSpec(String property, String duration, String interpolator, String delay) {
            this.property = property;
            this.duration = duration;
            this.interpolator = interpolator;
            this.delay = delay;
        }

        public static String getDuration(TransitionSpec singleAnimation) {
            return singleAnimation.duration;
        }

        public static String getDelay(TransitionSpec singleAnimation) {
            return singleAnimation.delay;
        }

        public static String getInterpolator(TransitionSpec singleAnimation) {
            return singleAnimation.interpolator;
        }

        public static String getProperty(TransitionSpec transitionSpec) {
            return transitionSpec.property;
        }
    }

    /**
     * Whether the property is animated as part of the transform.
     *
     * @param animationName css property name
     */
    public boolean isTransformAnimation(String animationName) {
        // Expects a view-side name, so callers pass mapPropertyName output: "rotate" becomes
        // "rotation" and counts as transform, while alpha and backgroundColor do not. A null name
        // throws NullPointerException from the string switch.
        switch (animationName) {
            case CssProperty.rotation:
            case CssProperty.rotationX:
            case CssProperty.rotationY:
            case CssProperty.translationX:
            case CssProperty.translationY:
            case CssProperty.scaleX:
            case CssProperty.scaleY:
                return true;
            default:
                return false;
        }
    }


    /**
     * Read by buildKeyframes and by the size helpers, so it must be set before start.
     */
    public void setState(String state) {
        this.currentState = state;
    }

    /**
     * These setters keep the given list or map itself rather than a copy, so changes the caller
     * makes later show up in the next start.
     */
    public void setDelays(List<String> delays) {
        this.transitionDelays = delays;
    }

    public void setDurations(List<String> durations) {
        this.transitionDurations = durations;
    }

    /**
     * Null or empty leaves every duration unscaled in applyAnimations.
     */
    public void setFractions(Map<String, Float> fractions) {
        this.transitionFractions = fractions;
    }

    public void setProperties(List<String> transitionProperties) {
        this.transitionProperties = transitionProperties;
    }


    public void setTimingFunctions(List<String> timingFunctions) {
        this.transitionTimingFunctions = timingFunctions;
    }


    /**
     * The order matters: specs must exist before applyAnimations looks them up, and keyframes must
     * be built before reinitialize parses them into animators.
     */
    public void start() {
        this.transitionSpecs = createTransitionSpecs();
        Map<String, Map<String, Object>> styleDomData = component.getStyleDomData();
        this.keyframes = buildKeyframes(styleDomData);
        reinitialize();
        animatorSet.start();
    }

    /**
     * Drops the previous animator set without cancelling it and fills a new one from the current
     * keyframes and specs; start then runs it.
     */
    public final void reinitialize() {
        this.animatorSet = new ComponentAnimatorSet(component);
        applyAnimations(component.getInstance(), component);

    }

    /**
     * Reads the component's current transform state for each given CSS transform name and keys the
     * result by that CSS name; names with no view-side transform mapping get no entry.
     */
    public final JSONObject buildCurrentValues(List<String> properties) {
        JSONObject jsonObject = new JSONObject();

        for (String animationName: properties) {
            String mappedName = mapPropertyName(animationName);
            QAComponent c = component;

            switch (mappedName) {
                case CssProperty.rotation:
                    // Rotation is truncated to whole degrees, so 45.7 becomes "45deg".
                    jsonObject.put(animationName, (int)c.getRotation() + "deg");
                    break;
                case CssProperty.rotationX:
                    jsonObject.put(animationName, (int)c.getRotationX() + "deg");
                    break;
                case CssProperty.rotationY:
                    jsonObject.put(animationName, (int)c.getRotationY() + "deg");
                    break;
                case CssProperty.translationX:
                    float translateX = c.getTranslateX();
                    // Translation is converted from view pixels to web px through getWebPxByWidth
                    // before the px suffix is added.
                    float translateXWebValue = QAViewUtils.getWebPxByWidth(c.getInstance(), translateX);
                    jsonObject.put(animationName, translateXWebValue + "px");
                    break;
                case CssProperty.translationY:
                    float translateY = c.getTranslateY();
                    float translateYWebValue = QAViewUtils.getWebPxByWidth(c.getInstance(), translateY);
                    jsonObject.put(animationName, translateYWebValue + "px");
                    break;
                case CssProperty.scaleX:
                    // Scale is stored as a float rather than text; buildKeyframes turns it into a
                    // string through getString.
                    jsonObject.put(animationName, c.getScaleX());
                    break;
                case CssProperty.scaleY:
                    jsonObject.put(animationName, c.getScaleY());
                    break;
                default:
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Removes duplicate keys through a HashSet, so the returned order follows the set, not the
     * JSON object.
     */
    public final List<String> getAnimatedNames(JSONObject jsonObject) {
        Set<String> set = new HashSet<>();
        if (jsonObject != null) {
            set.addAll(keysOf(jsonObject));
        }
        List<String> animatedNames = new ArrayList<>(set);
        return animatedNames;
    }

    /**
     * Turns this.keyframes into animators: AnimationParser produces a keyframe map per animation,
     * and each property with at least two keyframes becomes a PropertyValuesHolder, added to
     * animatorSet through disposeAttributes with the timing from its spec. A null component or
     * host view leaves the set empty.
     */
    public final void applyAnimations(QASDKInstance instance, final QAComponent component) {
        if (component == null) {
            return;
        }

        View view = component.getHostView();
        if (view == null) {
            return;
        }

        // prepare keyframes
        List<AnimationParser.SingleAnimation> animList = AnimationParser.prepareAnimationList(instance, component, keyframes, true);

        for (int i = 0; i < animList.size(); i++) {
            String animName = animList.get(i).getAnimationName();
            String duration;
            String interpolator;
            String delay;
            // False for the first holder of each animation and true for every later one; the value
            // is passed to disposeAttributes.
            boolean animationMerged = false;
            for (Map.Entry<String, List<Keyframe>> entry : animList.get(i).getKeyframeMap().entrySet()) {
                String propName = entry.getKey();
                List<Keyframe> keyframes = entry.getValue();
                // A single keyframe gives nothing to interpolate between, so such properties are
                // skipped and do not mark the set dirty.
                if (keyframes.size() < 2) {
                    continue;
                }
                // The set is marked dirty only once a holder is about to be added.
                animatorSet.setDirty(true);
                Keyframe[] allFrames = keyframes.toArray(new Keyframe[keyframes.size()]);
                PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(propName, allFrames);

                // fetch parameters from spec
                TransitionSpec spec;
                // Transform functions share the one "transform" spec: an animation named "rotate"
                // maps to "rotation" and takes the transform timing, while "opacity" maps to
                // "alpha" and looks up its own spec.
                if (isTransformAnimation(mapPropertyName(animName))) {
                    spec = findSpec("transform");
                } else {
                    spec = findSpec(animName);
                }

                // A missing spec ends the whole method, so no more animators are added for this
                // animation or any later one in the list.
                if (spec == null) {
                    return;
                }
                duration = TransitionSpec.getDuration(spec);
                delay = TransitionSpec.getDelay(spec);
                interpolator = TransitionSpec.getInterpolator(spec);
                // Scales the duration by a recorded fraction: if AnimationParser.getTime reads 300
                // from the duration and the fraction is 0.4, the duration becomes "120ms". A
                // missing or non-positive fraction leaves it unchanged.
                if (transitionFractions != null && !transitionFractions.isEmpty()) {
                    Float fraction = transitionFractions.get(propName);
                    if (fraction != null && fraction > 0) {
                        final int durationValue = (int) (AnimationParser.getTime(duration) * fraction);
                        duration = durationValue + "ms";
                    }
                }
                AnimationParser.disposeAttributes(component, view, animatorSet, propName, propertyValuesHolder, animationMerged,
                        mapPropertyName(animName), duration, delay, interpolator);
                animationMerged = true;
            }
        }
    }

    /**
     * Resolves a width or height value to web px: percentages relative to the parent,
     * px values as they are, anything else as the current measured size.
     *
     * @param property property name
     * @param value    property value
     * @return web value
     */
    public final String resolveSizeValue(String property, String value) {
        // For width, a percentage is taken of the parent's measured width in web px: a parent of
        // 360 web px and a getPercent result of 0.5 give "180.0px". Height works the same way and
        // also converts through getWebPxByWidth.
        if (property.equalsIgnoreCase("width")) {
            if (value.contains("%")) {
                float parent = component.getParent().getHost().getMeasuredWidth();
                float parentWeb = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                return parentWeb * Attributes.getPercent(value, 0f) + "px";
            } else if (value.contains("px")) {
                return value;
            }
            // With neither percent nor px, the value is ignored and the component's current
            // measured width is used.
            float width = component.getHost().getMeasuredWidth();
            width = QAViewUtils.getWebPxByWidth(component.getInstance(), width);
            return width + "px"; // current measured value
        } else if (property.equalsIgnoreCase("height")) {
            if (value.contains("%")) {
                float parent = component.getParent().getHost().getMeasuredHeight();
                float parentWeb = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                return parentWeb * Attributes.getPercent(value, 0) + "px";
            } else if (value.contains("px")) {
                return value;
            }

            float height = component.getHost().getMeasuredHeight();
            height = QAViewUtils.getWebPxByWidth(component.getInstance(), height);
            return height + "px";
        }
        // Properties other than width and height pass through unchanged, whatever their value.
        return value;
    }

    /**
     * After the first call the set is null, so later calls do nothing until start builds a new
     * one.
     */
    public void cancel() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    /**
     * Builds keyframe pairs for each transition property that has style data: the start comes from
     * the live component and the end from the style for currentState, and transform is split into
     * one entry per transform function.
     */
    public final JSONArray buildKeyframes(Map<String, Map<String, Object>> styleDomData) {
        JSONArray keyframes = new JSONArray();

        for (String property : transitionProperties) {
            Map<String, Object> inStateData = styleDomData.get(property);
            if (inStateData == null) {
                continue;
            }
            // Passing null makes properties not listed in getStartValueFor return null, which
            // sends them to getCurrentValue below.
            Object styleValue = getStartValueFor(property, null);
            // The state map is read with the lowercased state, so a state of "Normal" reads the
            // "normal" entry.
            Object endValueObject = inStateData.get(currentState.toLowerCase(Locale.ENGLISH));

            // An empty end value drops the property, except for backgroundColor and opacity, which
            // getEndValue fills with transparent and 1; isNullEndValue is false for transform, so
            // transform is not dropped here.
            if (isNullEndValue(property, endValueObject)) {

                if (!CssProperty.backgroundColor.equalsIgnoreCase(property) && !"opacity".equalsIgnoreCase(property)) {
                    continue;
                }
            }

            if (property.equalsIgnoreCase("transform")) {
                // Outside the normal state, an empty transform falls back to the "normal" style,
                // so leaving a state animates back to the base transform.
                if ((endValueObject == null || endValueObject.toString().isEmpty()) && !"normal".equalsIgnoreCase(currentState)) {
                    endValueObject = inStateData.get("normal");
                }

                // fillDefaultValues adds identity values for every transform function the end
                // value leaves out, so functions not named in the style animate back to 0deg, 0px
                // or 1.
                JSONObject endValues = fillDefaultValues(Transform.toJsonObject(String.valueOf(endValueObject)));
                List<String> names = getAnimatedNames(endValues);
                JSONObject startValues = buildCurrentValues(names);

                // unrolled
                for (String name: names) {
                    // Start and end are read under the same name; getString also turns the float
                    // scale values from buildCurrentValues into text.
                    String startValue = startValues.getString(name);
                    String endValue = endValues.getString(name);

                    // Each frame holds the property name ("transform") mapped to JSON text for the
                    // single function, such as {"rotate":"45deg"}, plus its time: 0 for the start
                    // and 100 for the end.
                    JSONObject start = new JSONObject();
                    start.put(property, buildKeyframeJson(name, startValue));
                    start.put("time", 0);

                    JSONObject end = new JSONObject();
                    end.put(property, buildKeyframeJson(name, endValue));
                    end.put("time", 100);

                    JSONObject frames = new JSONObject();
                    JSONArray array = new JSONArray();
                    array.add(start);
                    array.add(end);
                    frames.put(name, array);
                    // Adds one element per function, such as {"rotate":[startFrame,endFrame]},
                    // rather than a single transform element.
                    keyframes.add(frames); // it is unrolled

                }

            } else {

                String startValue;
                // Properties that getStartValueFor can read use that value; the others fall back
                // to getCurrentValue.
                if (styleValue == null) {
                    startValue = getCurrentValue(property);
                } else {
                    startValue = String.valueOf(styleValue);
                }

                // A property that neither method can read has no start value and gets no
                // keyframes.
                if (startValue == null) {
                    continue;
                }

                // Here the "normal" fallback goes through getStyleValue, which returns null for a
                // missing or empty entry and so leaves getEndValue to apply its defaults.
                if ((endValueObject == null || endValueObject.toString().isEmpty()) && !"normal".equalsIgnoreCase(currentState)) {
                    endValueObject = getStyleValue(property, "normal");
                }
                String endValue = getEndValue(property, endValueObject);

                // Both ends are resolved to px when the property is width or height; other values
                // are kept as they are.
                startValue = resolveSizeValue(property, startValue);
                endValue = resolveSizeValue(property, endValue);

                JSONObject start = new JSONObject();
                start.put(property, startValue);
                start.put("time", 0);

                JSONObject end = new JSONObject();
                end.put(property, endValue);
                end.put("time", 100);

                JSONObject frames = new JSONObject();
                JSONArray array = new JSONArray();
                array.add(start);
                array.add(end);
                frames.put(property, array);

                // Appended as, for example,
                // {"opacity":[{"opacity":"0.5","time":0},{"opacity":"1","time":100}]}.
                keyframes.add(frames);
            }
        }
        return keyframes;
    }

    /**
     * Null gives an empty list; otherwise the result is a new list copied from the key set.
     */
    public final List<String> keysOf(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ArrayList<>();
        }

        Set<String> keys = jsonObject.keySet();
        List<String> keysList = new ArrayList<>(keys);
        return keysList;
    }

    /**
     * The seven CSS transform functions that fillDefaultValues gives defaults to; a new array is
     * built on each call.
     */
    public final String[] getTransformProperties() {
        return new String[]{
                "rotateX",
                "rotateY",
                "translateX",
                "translateY",
                "scaleX",
                "scaleY",
                "rotate"
        };
    }

    /**
     * Identity values: no rotation, no translation and a scale of 1; any other key gives an empty
     * string.
     */
    public final String getDefaultValue(String key) {
        String defaultValue = "";
        switch (key) {
            case "rotate":
            case "rotateX":
            case "rotateY":
                defaultValue = "0deg";
                break;
            case "translateY":
            case "translateX":
                defaultValue = "0px";
                break;
            case "scaleX":
            case "scaleY":
                defaultValue = "1";
                break;
        }
        return defaultValue;
    }

    /**
     * Copies the end values, then adds defaults only for absent keys: {"rotate":"45deg"} gains
     * rotateX and rotateY "0deg", both translations "0px" and both scales "1". Keys are matched
     * case-sensitively, and null input yields just the seven defaults.
     */
    public final JSONObject fillDefaultValues(JSONObject jsonObjectEndValues) {
        JSONObject finalObject = new JSONObject();
        if (jsonObjectEndValues != null) {
            for (Map.Entry<String, Object> entry : jsonObjectEndValues.entrySet()) {
                finalObject.put(entry.getKey(), entry.getValue());
            }
        }
        for (String property : getTransformProperties()) {
            if (!finalObject.containsKey(property)) {
                finalObject.put(property, getDefaultValue(property));
            }
        }
        return finalObject;
    }

    /**
     * Translates in both directions, ignoring case: CSS names become view-side names ("translateX"
     * to "translationX", "Opacity" to "alpha", "Color" to "backgroundColor") and view-side names
     * map back ("rotation" to "rotate", "Alpha" to "opacity"). scaleX, scaleY and unknown names
     * come back unchanged.
     */
    public final String mapPropertyName(String key) {
        String animationName = key;
        if (key.equalsIgnoreCase("Opacity")) {
            animationName = CssProperty.alpha;
        } else if (key.equalsIgnoreCase("translateX")) {
            animationName = CssProperty.translationX;
        } else if (key.equalsIgnoreCase("translateY")) {
            animationName = CssProperty.translationY;
        } else if (key.equalsIgnoreCase("Color")) {
            animationName = CssProperty.backgroundColor;
        } else if (key.equalsIgnoreCase("rotate")) {
            animationName = CssProperty.rotation;
        } else if (key.equalsIgnoreCase("rotateX")) {
            animationName = CssProperty.rotationX;
        } else if (key.equalsIgnoreCase("rotateY")) {
            animationName = CssProperty.rotationY;
        } else if (key.equalsIgnoreCase("Alpha")) {
            animationName = "opacity";
        } else if (key.equalsIgnoreCase("rotation")) {
            animationName = "rotate";
        } else if (key.equalsIgnoreCase("rotationX")) {
            animationName = "rotateX";
        } else if (key.equalsIgnoreCase("rotationY")) {
            animationName = "rotateY";
        } else if (key.equalsIgnoreCase("translationX")) {
            animationName = "translateX";
        } else if (key.equalsIgnoreCase("translationY")) {
            animationName = "translateY";
        }
        return animationName;
    }

    /**
     * Reads the live value for a few properties, returning web px, #AARRGGBB text or opacity as
     * text; any other name, matched case-sensitively, returns null.
     */
    public final String getCurrentValue(String property) {
        switch (property) {
            case "height":
                float h = component.getHost().getMeasuredHeight();
                h = QAViewUtils.getWebPxByWidth(component.getInstance(), h);
                return h + "px";
            case "width":
                float w = component.getHost().getMeasuredWidth();
                w = QAViewUtils.getWebPxByWidth(component.getInstance(), w);
                return w + "px";
            case CssProperty.backgroundColor:
                return colorToHex(component.getBackgroundColor());
            case "opacity":
                return String.valueOf(component.getOpacity());
            case "backgroundPosition":
                return component.getBackgroundPosition();
            default:
        }
        return null;
    }

    /**
     * Returns the component's own value for a small set of property names, or the passed fallback
     * for any other name. "alpha" is handled here but "opacity" is not, so buildKeyframes reads
     * opacity through getCurrentValue.
     */
    public final Object getStartValueFor(String animationName, Object styleValue) {
        switch (animationName) {
            case CssProperty.alpha:
                return component.getOpacity();
            case "width":
                return component.getWidth();
            case "height":
                return component.getHeight();
            case CssProperty.backgroundColor:
                return colorToHex(component.getBackgroundColor());
            case "backgroundPosition":
                return component.getBackgroundPosition();
            default:
        }
        // Return default value
        return styleValue;
    }

    /**
     * Formats the color as #AARRGGBB, padding each channel to two lowercase hex digits: alpha 255,
     * red 0, green 128 and blue 10 give "#ff00800a".
     */
    public final String colorToHex(int rgb) {
        String alpha = Integer.toHexString(Color.alpha(rgb));
        String red = Integer.toHexString(Color.red(rgb));
        String green = Integer.toHexString(Color.green(rgb));
        String blue = Integer.toHexString(Color.blue(rgb));
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }
        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        return "#" + alpha + red + green + blue;
    }

    /**
     * Defaults for a missing or empty end are opacity 1 and a fully transparent backgroundColor
     * ("#00000000"); other properties get the value as text, which is "null" for null.
     */
    public final String getEndValue(String property, Object endValueObject) {
        String value;
        if (endValueObject == null || endValueObject.toString().isEmpty()) {
            switch (property) {
                case "opacity":
                    value = "1";
                    break;
                case CssProperty.backgroundColor:
                    value = colorToHex(Color.TRANSPARENT);
                    break;
                default:
                    value = String.valueOf(endValueObject);
                    break;
            }
        } else {
            value = String.valueOf(endValueObject);
        }
        return value;
    }

    /**
     * Wraps one transform function and its value as JSON text, so ("rotate","45deg") gives
     * {"rotate":"45deg"}; percentage translations are converted to px first.
     */
    public final String buildKeyframeJson(String key, String value) {
        JSONObject rc = new JSONObject();
        switch (key) {
            case "translateX":
            case "translateY":
                if (isPercent(value)) {
                    rc = buildTranslateStyle(key, value);
                } else {
                    rc.put(key, value);
                }
                break;
            default:
                // most of the transform properties are like this
                rc.put(key, value);
                break;
        }
        return rc.toJSONString();
    }

    /**
     * Converts a percentage translation into px of the component's own width or height. When the
     * size style for the state is not a percentage, computePercentSize resolves it; otherwise
     * getStyleSize works out the size from the parent. For example, a width of 200 web px and a
     * getPercent result of 0.1 give "20.0px"; an undefined size leaves 0.
     */
    public final JSONObject buildTranslateStyle(String style, String value) {
        JSONObject jsonObject = new JSONObject();
        float size = Attributes.getPercent(value, 0f);
        float translateSize = 0;
        switch (style) {
            case "translateX":
                if (!hasPercentStyle("width", currentState)) {
                    translateSize = computePercentSize("width", size);
                } else {
                    float w = getStyleSize("width", currentState);
                    if (!FloatUtil.isUndefined(w)) {
                        translateSize = size * w;
                    }
                }
                break;
            case "translateY":
                if (!hasPercentStyle("height", currentState)) {
                    translateSize = computePercentSize("height", size);
                } else {
                    float h = getStyleSize("height", currentState);
                    if (!FloatUtil.isUndefined(h)) {
                        translateSize = size * h;
                    }
                }
                break;

        }
        jsonObject.put(style, translateSize + "px");
        return jsonObject;
    }

    /**
     * Multiplies the percentage by the component's width or height in web px. That size is the
     * state's style value when it is given in px, and otherwise the host view's measured size. A
     * state value that does not end in "px", or an unknown property, gives 0.
     */
    public final float computePercentSize(String property, float percent) {
        if (component == null) {
            return 0;
        }

        Map<String, Object> m;
        float parent;
        switch (property) {
            case "width":
                m = (Map<String, Object>) component.getStyleDomData().get("width");
                if (m == null) {
                    if (component.getHostView() == null) {
                        return 0;
                    }
                    parent = component.getHostView().getMeasuredWidth();
                    parent = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                } else {
                    // Reads the style map with currentState exactly as given, not lowercased.
                    Object arg = m.get(currentState);
                    if (arg == null || arg.toString().isEmpty()) {
                        parent = component.getHostView().getMeasuredWidth();
                        parent = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                    } else {
                        String widthString = arg.toString();
                        // Only px values are parsed; any other unit, such as a percentage, returns
                        // 0.
                        if (!widthString.endsWith("px")) {
                            return 0f;
                        }

                        parent = Attributes.getFloat(component.getInstance(), widthString.replace("px", ""), 0);
                        return parent * percent;
                    }
                }
                break;
            case "height":
                m = (Map<String, Object>) component.getStyleDomData().get("height");
                if (m == null) {
                    parent = component.getHostView().getMeasuredHeight();
                    parent = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                } else {
                    Object arg = m.get(currentState);
                    if (arg == null || arg.toString().isEmpty()) {
                        parent = component.getHostView().getMeasuredHeight();
                        parent = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);
                    } else {
                        String heightString = arg.toString();
                        if (!heightString.endsWith("px")) {
                            return 0f;
                        }
                        parent = Attributes.getFloat(component.getInstance(), heightString.replace("px", ""), 0);
                        return parent * percent;
                    }
                }

                break;
            default:
                return 0;
        }
        return parent * percent;
    }

    /**
     * True for a missing or empty end value on any property except transform, which buildKeyframes
     * fills from the "normal" state and from defaults instead.
     */
    public final boolean isNullEndValue(String animationName, Object endValue) {
        return ((endValue == null || endValue.toString().isEmpty()) && !"transform".equalsIgnoreCase(animationName));
    }

    /**
     * Resolves a size style for a state to web px: a percentage is taken of the parent's measured
     * size, and other values are parsed after "px" is removed. NaN is returned when the style
     * data, entry or state value is missing, and it is also the default handed to
     * Attributes.getFloat.
     */
    public final float getStyleSize(String style, String state) {
        if (component == null || component.getStyleDomData() == null) {
            return Float.NaN;
        }

        float value = Float.NaN;
        if (!component.getStyleDomData().containsKey(style)) {
            return Float.NaN;
        }
        Map<String, Object> map = (Map<String, Object>) component.getStyleDomData().get(style);
        if (map == null) {
            return Float.NaN;
        }

        Object styleValue = map.get(state);
        if ((styleValue != null)) {
            String strValue = String.valueOf(styleValue);
            // A percentage for a style other than width or height falls through and returns NaN.
            if (isPercent(strValue)) {
                switch (style) {
                    case "width":
                        float parent = component.getParent().getHost().getMeasuredWidth();
                        parent = QAViewUtils.getWebPxByWidth(component.getInstance(), parent);

                        return Attributes.getPercent(strValue, 0f) * parent;
                    case "height":
                        float m = component.getParent().getHost().getMeasuredHeight();
                        return Attributes.getPercent(strValue, 0f) * QAViewUtils.getWebPxByWidth(component.getInstance(), m);
                    default:
                }

            } else {
                value = Attributes.getFloat(component.getInstance(), String.valueOf(styleValue).replace("px", ""), Float.NaN);
            }
        }
        return value;
    }

    /**
     * True only when the state's value for the style ends in "%"; missing data gives false.
     */
    public final boolean hasPercentStyle(String style, String state) {
        if (component == null || component.getStyleDomData() == null) {
            return false;
        }

        boolean isPercent = false;
        if (!component.getStyleDomData().containsKey(style)) {
            return false;
        }
        Map<String, Object> map = (Map<String, Object>) component.getStyleDomData().get(style);
        if (map == null) {
            return isPercent;
        }

        Object styleValue = map.get(state);
        if (styleValue != null) {
            String strValue = String.valueOf(styleValue);
            isPercent = isPercent(strValue);
        }

        return isPercent;
    }

    /**
     * Returns the state's value as text, or null when the component, the style data, the entry or
     * the value is missing, or when the value is empty.
     */
    public final String getStyleValue(String style, String state) {
        if (component == null || component.getStyleDomData() == null) {
            return null;
        }
        if (!component.getStyleDomData().containsKey(style)) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) component.getStyleDomData().get(style);
        if (map == null) {
            return null;
        }

        Object styleValue = map.get(state);
        if ((styleValue != null) && !styleValue.toString().isEmpty()) {
            return styleValue.toString();
        }

        return null;
    }

    /**
     * Only a trailing "%" counts, so "50%" qualifies while "%50" does not.
     */
    public final boolean isPercent(String value) {
        return value != null && !value.isEmpty() && value.endsWith("%");
    }


    // helper methods

    public final TransitionSpec findSpec(String propertyName) {
        // Returns the first spec whose property matches, ignoring case, or null, which makes
        // applyAnimations stop.
        for (TransitionSpec spec : transitionSpecs) {
            if (TransitionSpec.getProperty(spec).equalsIgnoreCase(propertyName)) {
                return spec;
            }
        }
        return null;
    }


    /**
     * create transition spec list
     *
     * @return transition spec list
     */
    public final List<TransitionSpec> createTransitionSpecs() {
        // Zips the four lists by index: properties [opacity, transform] with durations [200ms,
        // 300ms] give the specs opacity/200ms and transform/300ms, each with the timing function
        // and delay at the same index.
        List<TransitionSpec> transitionSpecs = new ArrayList<>();
        for (int i = 0; i < transitionProperties.size(); i++) {
            transitionSpecs.add(new TransitionSpec(transitionProperties.get(i), transitionDurations.get(i), transitionTimingFunctions.get(i), transitionDelays.get(i)));
        }
        return transitionSpecs;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getProperties() {
        return transitionProperties;
    }

    /**
     * Records each child animator's animated fraction under the name of its first property holder
     * and skips animators that have no holders. It reads animatorSet, so it needs a set that
     * cancel has not cleared.
     */
    public Map<String, Float> collectFractions() {
        Map<String, Float> fractionMap = new HashMap<>();
        List<Animator> animators = animatorSet.getChildAnimations();
        for (Animator animator : animators) {
            ValueAnimator valueAnimator = ActivityUtils.castTo(animator, ValueAnimator.class, false);
            PropertyValuesHolder[] propertyValuesHolders = valueAnimator.getValues();
            if (propertyValuesHolders == null || propertyValuesHolders.length < 1) {
                continue;
            }
            PropertyValuesHolder propertyValuesHolder = propertyValuesHolders[0];
            String propertyName = propertyValuesHolder.getPropertyName();
            float fraction = valueAnimator.getAnimatedFraction();
            fractionMap.put(propertyName, fraction);
        }
        return fractionMap;
    }

}
