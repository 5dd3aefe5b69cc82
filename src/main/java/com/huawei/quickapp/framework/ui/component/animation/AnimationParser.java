/*
 * Turns a JSON array of named keyframe animations into Android animators that drive a component's
 * host view, its layout size and its background. parse and prepareAnimationList read the first key
 * of each array entry as the animation name and its value as a frames array. parseAttributesToMap,
 * or its percentage variant, fills a map from animator property name to a Keyframe list, using
 * each frame's time divided by 100 as the fraction. parse then makes a PropertyValuesHolder for
 * every property with at least two keyframes, and disposeAttributes routes it: view properties get
 * an ObjectAnimator, width and height rewrite the layout params and the Yoga node, and background
 * colour and position get ValueAnimators that push values into the component. All animators go
 * into one CSSAnimatorSet to play together, and the set's listener adapters are copied only onto
 * the first animator of each animation.
 */
package com.huawei.quickapp.framework.ui.component.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.utils.FloatCalculator;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AnimationParser {
    private static final String TAG = "AnimationParser";
    /**
     * CSS_* names are keys read from a frame object or from its transform object; the ANIMATOR_*
     * names below become keyframe-map keys and PropertyValuesHolder property names.
     */
    static final String CSS_BACKGROUND_COLOR = "backgroundColor";
    static final String CSS_OPACITY = "opacity";
    static final String CSS_ROTATE = "rotate";
    static final String CSS_ROTATE_X = "rotateX";
    static final String CSS_ROTATE_Y = "rotateY";
    static final String CSS_SCALE_X = "scaleX";
    static final String CSS_SCALE_Y = "scaleY";
    static final String CSS_TRANSLATE_X = "translateX";
    static final String CSS_TRANSLATE_Y = "translateY";
    static final String CSS_WIDTH = "width";
    static final String CSS_HEIGHT = "height";

    /**
     * For view properties these names must match View setters such as setAlpha, setRotation and
     * setTranslationX, because ObjectAnimator finds the setter from the property name. scaleX and
     * scaleY are stored under the CSS_* keys, which works only because the two spellings are
     * equal.
     */
    static final String ANIMATOR_ALPHA = "alpha";
    static final String ANIMATOR_BACKGROUND_COLOR = "backgroundColor";
    static final String ANIMATOR_SCALE_X = "scaleX";
    static final String ANIMATOR_SCALE_Y = "scaleY";
    static final String ANIMATOR_ROTATION = "rotation";
    static final String ANIMATOR_ROTATION_X = "rotationX";
    static final String ANIMATOR_ROTATION_Y = "rotationY";
    static final String ANIMATOR_TRANSLATION_X = "translationX";
    static final String ANIMATOR_TRANSLATION_Y = "translationY";
    static final String ANIMATOR_WIDTH = "width";
    static final String ANIMATOR_HEIGHT = "height";

    /**
     * The time key holds a 0 to 100 position that becomes a 0 to 1 keyframe fraction; the
     * transform key holds the rotate, scale and translate values.
     */
    private static final String TIME_KEY = "time";
    private static final String TRANSFORM_KEY = "transform";

    /**
     * Indices into the background-position token list, which holds up to four tokens while it is
     * being normalised.
     */
    static final int FIRST = 0;
    static final int SECOND = 1;
    static final int THIRD = 2;
    static final int FOURTH = 3;
    /**
     * Indices into the two-element [width, height] arrays used for both component and background
     * sizes.
     */
    static final int WIDTH = 0;
    static final int HEIGHT = 1;

    /**
     * Static-only helper; it cannot be instantiated.
     */
    private AnimationParser() {}

    /**
     * Returns the keyword for the other axis of the first token, so that a three-token position
     * can pair a leftover offset with a keyword after a center is dropped. top gives left, and any
     * other token containing left or top gives top. bottom gives right, and any other token
     * containing right or bottom gives bottom. Anything else gives an empty string. For ["left",
     * "10px"] the result is top.
     */
    private static String addCrossParameter(ArrayList<String> values) {
        String otherParameter = "";
        if (hasPlacementLiteralZeroPercentage(values.get(FIRST))) {
            if (values.get(FIRST).equals("top")) {
                otherParameter = "left";
            } else {
                otherParameter = "top";
            }
        } else if (hasPlacementLiteralHundredPercentage(values.get(FIRST))) {
            if (values.get(FIRST).equals("bottom")) {
                otherParameter = "right";
            } else {
                otherParameter = "bottom";
            }
        }
        return otherParameter;
    }

    /**
     * Copies each listener adapter registered on the set onto this animator, tagging each new
     * adapter with the given string. parse passes false only for the first property animator of
     * each animation, and it passes the animation name in the animationIterationCount slot. As a
     * result each animation's callbacks are attached once, not once per animated property.
     */
    private static void addMyAnimatorListenerAdapter(CSSAnimatorSet ret, Animator animator,
                                                     boolean isAddFlag, String animationName) {
        if (!isAddFlag) {
            for (MyAnimatorListenerAdapter myAnimatorListenerAdapter : ret.getMyAnimatorListenerAdapters()) {
                String type = myAnimatorListenerAdapter.getAnimatorType();
                JSCallback callback = myAnimatorListenerAdapter.getCallBack();
                animator.addListener(new MyAnimatorListenerAdapter(type, callback, animationName));
            }
        }
    }

    /**
     * Normalises background-position tokens into two pixel offsets from the left and top edges.
     * ret is the background size and componentSize is the component size, both as [width, height];
     * their differences are the free space that percentages and right or bottom offsets are
     * measured against. The flags cascade so that every form ends in the two-token step. Example:
     * a 200x100 component with a 100x50 background and "right 10px bottom 20%" has free space 100
     * and 50, the four-token step yields ["90px", "40px"], and the two-token step keeps them.
     */
    private static String[] configureParameterOrders(Integer[] ret, Integer[] componentSize,
                                                     String[] backgroundPosition) {
        // Copied into a mutable list because the handlers insert, remove and overwrite tokens in
        // place.
        ArrayList<String> values = new ArrayList<> (Arrays.asList(backgroundPosition));
        boolean oneParameter = backgroundPosition.length == 1;
        boolean twoParameter = backgroundPosition.length == 2;
        boolean threeParameter = backgroundPosition.length == 3;
        boolean fourParameter = backgroundPosition.length == 4;
        // Free space on each axis. It is negative when the background is larger than the
        // component, which makes percentage offsets negative as well.
        int heightDifference = componentSize[HEIGHT] - ret[HEIGHT];
        int widthDifference = componentSize[WIDTH] - ret[WIDTH];

        // one parameter
        if (oneParameter) {
            // Setting twoParameter after padding sends the now two-token list through the
            // two-token step.
            handleOneParameter(values);
            twoParameter = true;
        }
        // three parameter
        if (threeParameter) {
            // Once padded to four tokens, the list falls through the four-token step and then the
            // two-token step.
            handleThreeParameters(values, widthDifference, heightDifference);
            fourParameter = true;
        }
        // four parameter
        if (fourParameter) {
            // The four-token step leaves two tokens, so the two-token step must run after it to
            // turn the remaining keywords and percentages into pixels.
            handleFourParameters(values, widthDifference, heightDifference);
            twoParameter = true;
        }
        // two parameter
        if (twoParameter) {
            handleTwoParameters(values, widthDifference, heightDifference);
        }

        return values.toArray(new String[values.size()]);
    }

    /**
     * Animates a view property directly: on every frame, ObjectAnimator calls the View setter
     * named by the holder's property. Duration, delay and timing are set only when they are given.
     * parse passes null for all three, so on that path none of them is set here.
     */
    private static void disposeAni(final View view, CSSAnimatorSet ret,
                                   PropertyValuesHolder pvh, boolean isAddFlag, String
                                           animationIterationCount, String duration, String delay,
                                   String timingFunction) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
        if (duration != null) {
            // getTime turns a malformed duration or delay into 0 ms rather than failing.
            objectAnimator.setDuration(getTime(duration));
        }
        if (delay != null) {
            objectAnimator.setStartDelay(getTime(delay));
        }
        if (timingFunction != null) {
            // TimingFactory resolves the timing name to an interpolator, with linear passed to
            // Attributes.getString as the default.
            objectAnimator.setInterpolator(
                    TimingFactory.getTiming(Attributes.getString(timingFunction, "linear"), null));
        }
        addMyAnimatorListenerAdapter(ret, objectAnimator, isAddFlag, animationIterationCount);
        ret.playTogether(objectAnimator);
    }

    /**
     * Chooses how a keyframe holder is played based on its property key. Transform and alpha keys
     * get an ObjectAnimator on the view, width and height drive layout, and backgroundColor and
     * backgroundPosition drive component setters. Any other key falls to the default case and adds
     * no animator to the set.
     */
    public static void disposeAttributes(final QAComponent component, final View view, CSSAnimatorSet ret,
                                         String key, PropertyValuesHolder propertyValuesHolder, boolean isAddFlag,
                                         String animationIterationCount, String duration, String delay,
                                         String timingFunction) {
        switch (key) {
            case ANIMATOR_ALPHA:
            case ANIMATOR_ROTATION:
            case ANIMATOR_ROTATION_X:
            case ANIMATOR_ROTATION_Y:
            case ANIMATOR_SCALE_X:
            case ANIMATOR_SCALE_Y:
            case ANIMATOR_TRANSLATION_X:
            case ANIMATOR_TRANSLATION_Y:
            // translationZ has no constant; only parseAttributesToMap produces it, from
            // translateZ.
            case "translationZ":
                disposeAni(view, ret, propertyValuesHolder, isAddFlag, animationIterationCount, duration, delay,
                        timingFunction);
                break;
            case ANIMATOR_WIDTH:
                disposeWidth(component, view, ret, propertyValuesHolder, isAddFlag, animationIterationCount, duration,
                        delay, timingFunction);
                break;
            case ANIMATOR_HEIGHT:
                disposeHeightAni(component, view, ret, propertyValuesHolder, isAddFlag, animationIterationCount,
                        duration, delay, timingFunction);
                break;
            case ANIMATOR_BACKGROUND_COLOR:
                disposeBackgroundAni(component, ret, propertyValuesHolder, isAddFlag, animationIterationCount, duration,
                        delay, timingFunction);
                break;
            case "backgroundPosition":
                disposeBackgroundPositionAni(component, ret, propertyValuesHolder, isAddFlag, animationIterationCount,
                        duration, delay, timingFunction);
                break;
            default:
                break;
        }
    }

    /**
     * Interpolates the background colour with ArgbEvaluator, which blends each channel separately;
     * plain integer interpolation would blend the packed ARGB value as a single number. On every
     * frame the animated value is cast to Integer and passed to component.setBackgroundColor, and
     * the frame is skipped when the cast yields null.
     */
    private static void disposeBackgroundAni(final QAComponent component, CSSAnimatorSet ret,
                                             PropertyValuesHolder pvh, boolean isAddFlag,
                                             String animationIterationCount, String duration, String delay,
                                             String timingFunction) {
        // The animator has no target object, so values reach the component only through the update
        // listener.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvh);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer backgroundColor = ActivityUtils.castTo(animation.getAnimatedValue(), Integer.class, true);
                if (backgroundColor != null) {
                    component.setBackgroundColor(backgroundColor);
                }
            }
        });
        if (duration != null) {
            valueAnimator.setDuration(getTime(duration));
        }
        if (delay != null) {
            valueAnimator.setStartDelay(getTime(delay));
        }
        if (timingFunction != null) {
            valueAnimator.setInterpolator(
                    TimingFactory.getTiming(Attributes.getString(timingFunction, "linear"), null));
        }
        addMyAnimatorListenerAdapter(ret, valueAnimator, isAddFlag, animationIterationCount);
        ret.playTogether(valueAnimator);
    }

    /**
     * Interpolates the [x, y] pixel offsets built by parseBackgroundPosition with
     * BackgroundPositionEvaluator, and rewrites the component's background position on every
     * frame.
     */
    private static void disposeBackgroundPositionAni(final QAComponent component, final CSSAnimatorSet ret,
                                             PropertyValuesHolder pvh, boolean isAddFlag,
                                             String animationIterationCount, String duration, String delay,
                                             String timingFunction) {
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvh);
        valueAnimator.setEvaluator(new BackgroundPositionEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the Integer[] returned by BackgroundPositionEvaluator;
                // when the cast yields null, the position is left unchanged for that frame.
                Integer[] position = ActivityUtils.castTo(animation.getAnimatedValue(), Integer[].class, true);
                StringBuilder backgroundPosition = new StringBuilder();
                if (position == null) {
                    return;
                }
                // Builds a string such as "45px 20px " from [45, 20]; the trailing space is part
                // of the value passed to setBackgroundPosition.
                for (int i = 0; i < position.length; i++) {
                    backgroundPosition.append(position[i] + "px ");
                }
                component.setBackgroundPosition(Attributes.getString(backgroundPosition.toString(), "0% 0%"));
            }
        });
        if (duration != null) {
            valueAnimator.setDuration(getTime(duration));
        }
        if (delay != null) {
            valueAnimator.setStartDelay(getTime(delay));
        }
        if (timingFunction != null) {
            valueAnimator.setInterpolator(
                    TimingFactory.getTiming(Attributes.getString(timingFunction, "linear"), null));
        }
        addMyAnimatorListenerAdapter(ret, valueAnimator, isAddFlag, animationIterationCount);
        ret.playTogether(valueAnimator);
    }

    /**
     * Animates height by writing each animated int into the view's layout params and its Yoga
     * node, then marking the component's height as defined. The values come from Keyframe.ofInt
     * keyframes built by setAttributeToMapInt, so the cast unboxes an Integer.
     */
    private static void disposeHeightAni(final QAComponent component, final View view, CSSAnimatorSet ret,
                                         PropertyValuesHolder pvh, boolean isAddFlag, String animationIterationCount,
                                         String duration, String delay, String timingFunction) {
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvh);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();

                // Without layout params the whole frame is dropped, including the Yoga update.
                if (params == null) {
                    return;
                }

                params.height = height;
                view.setLayoutParams(params);
                YogaNode yogaNode = YogaUtil.getYogaNode(view);
                // Without a Yoga node the new height exists only in the layout params applied by
                // setLayoutParams, and the component's height-defined flag is not set.
                if (yogaNode == null) {
                    return;
                }
                yogaNode.setHeight(height);
                component.setHeightDefined(true);
                // A FastYogaLayout view is asked to lay out again; any other view has its Yoga
                // node marked dirty instead.
                if (view instanceof FastYogaLayout) {
                    view.requestLayout();
                } else {
                    yogaNode.dirty();
                }
            }
        });
        if (duration != null) {
            valueAnimator.setDuration(getTime(duration));
        }
        if (delay != null) {
            valueAnimator.setStartDelay(getTime(delay));
        }
        if (timingFunction != null) {
            valueAnimator.setInterpolator(
                    TimingFactory.getTiming(Attributes.getString(timingFunction, "linear"), null));
        }
        addMyAnimatorListenerAdapter(ret, valueAnimator, isAddFlag, animationIterationCount);
        ret.playTogether(valueAnimator);
    }

    /**
     * Width counterpart of disposeHeightAni. It follows the same order of steps, writing
     * params.width, the Yoga node width and the width-defined flag, with the same early returns on
     * missing params or node.
     */
    private static void disposeWidth(final QAComponent component, final View view, CSSAnimatorSet ret,
                                     PropertyValuesHolder pvh, boolean isAddFlag, String animationIterationCount,
                                     String duration, String delay, String timingFunction) {
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvh);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();

                if (params == null) {
                    return;
                }

                params.width = width;
                view.setLayoutParams(params);
                YogaNode yogaNode = YogaUtil.getYogaNode(view);
                if (yogaNode == null) {
                    return;
                }
                yogaNode.setWidth(width);
                component.setWidthDefined(true);

                if (view instanceof FastYogaLayout) {
                    view.requestLayout();
                } else {
                    yogaNode.dirty();
                }
            }
        });
        if (duration != null) {
            valueAnimator.setDuration(getTime(duration));
        }
        if (delay != null) {
            valueAnimator.setStartDelay(getTime(delay));
        }
        if (timingFunction != null) {
            valueAnimator.setInterpolator(
                    TimingFactory.getTiming(Attributes.getString(timingFunction, "linear"), null));
        }
        addMyAnimatorListenerAdapter(ret, valueAnimator, isAddFlag, animationIterationCount);
        ret.playTogether(valueAnimator);
    }

    /**
     * Normalises the position tokens, then parses them into ints. A token containing px is read as
     * pixels; any other token has % stripped and is read as an integer, although after
     * normalisation both tokens are normally pixel strings already. A token that still fails to
     * parse becomes 0 instead of dropping the frame. A parse failure inside the normalising steps
     * propagates to parseBackgroundPosition.
     */
    private static Integer[] getBackgroundPositionInfo(Integer[] ret, Integer[] componentSize,
                                                       String[] backgroundPosition) {
        String[] realBackgroundPosition = configureParameterOrders(ret, componentSize, backgroundPosition);
        int[] backgroundPositionInfo = new int[realBackgroundPosition.length];
        int index = 0;
        for (String value : realBackgroundPosition) {
            try {
                if (value.contains("px")) {
                    backgroundPositionInfo[index] = getPixelValue(value);
                } else {
                    backgroundPositionInfo[index] = getPercentageValue(value);
                }
            } catch (NumberFormatException e) {
                backgroundPositionInfo[index] = 0;
            }
            index++;
        }
        // Only the first two entries are returned, giving the [x, y] pair that the evaluator
        // interpolates.
        return new Integer[] {backgroundPositionInfo[FIRST], backgroundPositionInfo[SECOND]};
    }

    /**
     * Converts background-size tokens to pixels, with index 0 for width and 1 for height. px
     * tokens are read as pixels, % tokens are taken of the matching component dimension using
     * integer division, and any other token falls back to the full component dimension. Example
     * with a 200x100 component: "50% 20px" gives [100, 20], and "33%" gives 6600 / 100 = 66, which
     * is copied as [66, 66]. A malformed px or % token throws NumberFormatException to the caller.
     */
    private static Integer[] getBackgroundSizeInfo(String[] backgroundSize, Integer[] componentSize)
            throws NumberFormatException {
        ArrayList<Integer> ret = new ArrayList<>();

        for (int i = 0; i < backgroundSize.length; i++) {
            if (backgroundSize[i].contains("px")) {
                ret.add(getPixelValue(backgroundSize[i]));
            } else if (backgroundSize[i].contains("%")) {
                ret.add(getPercentageValue(backgroundSize[i]) * componentSize[i] / 100);
            } else {
                ret.add(componentSize[i]);
            }
        }
        // a single size value applies to both dimensions
        if (ret.size() == 1) {
            ret.add(ret.get(0));
        }
        return ret.toArray(new Integer[ret.size()]);
    }

    /**
     * Parses an angle or a plain number and drops a trailing deg: "45deg" gives 45.0 and " 90 "
     * gives 90.0. Null or empty input gives NaN, which callers treat as absent. A non-empty value
     * that does not parse gives 0 rather than NaN, so it still produces a keyframe.
     */
    public static double getDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return Double.NaN;
        }

        String finalValue = value;
        finalValue = finalValue.trim();
        if (finalValue.endsWith("deg")) {
            finalValue = finalValue.substring(0, finalValue.indexOf("deg"));
        }

        double ret = 0d;
        try {
            ret = Double.parseDouble(finalValue);
        } catch (NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Strips every % and parses the rest as an int. A fractional value such as "12.5%" throws
     * NumberFormatException, which the background-position callers catch.
     */
    private static int getPercentageValue(String value) throws NumberFormatException{
        return Integer.parseInt(value.replace("%", ""));
    }

    /**
     * Pixel counterpart: "20px" gives 20, while fractional or other non-integer text throws
     * NumberFormatException.
     */
    private static int getPixelValue(String value) throws NumberFormatException{
        return Integer.parseInt(value.replace("px", ""));
    }

    /**
     * Returns the component's [width, height] converted with QAViewUtils.getWebPxByWidth; the same
     * helper is applied to both dimensions.
     */
    private static Integer[] getSizeInfo(QAComponent component) {
        int width = (int)QAViewUtils.getWebPxByWidth(component.getInstance(), component.getWidth());
        int height = (int)QAViewUtils.getWebPxByWidth(component.getInstance(), component.getHeight());
        return new Integer[] {width, height};
    }

    /**
     * Converts a CSS time to milliseconds: "300ms" gives 300, "2s" gives 2000 via TimeUnit, and a
     * bare "150" gives 150. The ms suffix is tested first because it also ends in s. Fractional
     * seconds such as "1.5s", other text, null and empty input all give 0.
     */
    public static int getTime(String value) {
        int ms = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                String finalValue = value.trim();
                if (finalValue.endsWith("ms")) {
                    finalValue = finalValue.substring(0, finalValue.indexOf("ms"));
                } else if (finalValue.endsWith("s")) {
                    int second = Integer.parseInt(finalValue.substring(0, finalValue.indexOf("s")));
                    finalValue = String.valueOf(TimeUnit.SECONDS.toMillis(second));
                }
                ms = Integer.parseInt(finalValue);
            } catch (NumberFormatException e) {
                ms = 0;
            }
        }
        return ms;
    }

    /**
     * Collapses a four-token position, in the form keyword offset keyword offset, to two offsets
     * from the left and top edges. A left or top offset is kept as it is. A right or bottom offset
     * d becomes free space minus d, with a percentage read as that share of the free space.
     * Example with free space 100x50: "left 10px bottom 20px" becomes ["10px", "30px"].
     */
    private static void handleFourParameters(ArrayList<String> values, int widthDif, int heightDif) {
        // When the vertical pair comes first the two pairs swap places, so "bottom 20% right 10px"
        // becomes "right 10px bottom 20%".
        if (hasVerticalPlacementLiteral(values.get(FIRST))) {
            String thirdParameter = values.get(THIRD);
            String fourthParameter = values.get(FOURTH);
            //把第一个位置的参数放到第三个 放第二个参数的位置放到第四个 这样就交换两个参数的位置
            values.set(THIRD, values.get(FIRST));
            values.set(FOURTH, values.get(SECOND));
            //把后两个参数放到前两个位置
            values.set(FIRST, thirdParameter);
            values.set(SECOND, fourthParameter);
        }
        // The left keyword is removed and its offset kept. After the removal, the vertical keyword
        // sits at SECOND and its offset at THIRD.
        if (values.get(FIRST).contains("left")) {
            // have to adjust the left and top or bottom
            values.remove(FIRST);
            // For top or center only the keyword is dropped; a percentage offset left behind is
            // turned into pixels later by handleTwoParameters.
            if (values.get(SECOND).contains("top") || values.get(SECOND).contains("center")) {
                values.remove(SECOND);
            } else if (values.get(SECOND).contains("bottom")) {
                // An offset from the bottom edge becomes an offset from the top: with 50 free,
                // "20%" gives (int)(50 - 0.5 * 20) = 40.
                int adjustHeight;
                if (values.get(THIRD).contains("px")) {
                    // 2 should be pixels
                    adjustHeight = heightDif - Integer.parseInt(values.get(THIRD).replace("px", ""));
                } else {
                    // 2 should be a percentage value;
                    float percentage = Float.parseFloat(values.get(THIRD).replace("%", ""));
                    adjustHeight = (int)(heightDif - (heightDif / 100f) * percentage);
                }
                // Removing the keyword shifts the raw offset into SECOND, where the computed pixel
                // value then overwrites it.
                values.remove(SECOND);
                values.set(SECOND, adjustHeight + "px");
            }
        } else if (values.get(FIRST).contains("right")) {
            // have to adjust right and top or bottom
            int adjustWidth;
            // A right offset becomes a left offset: with 100 free, "10px" gives 90, and "10%"
            // gives (int)(100 - 1.0 * 10) = 90.
            if (values.get(SECOND).contains("px")) {
                // 1 should be pixels
                adjustWidth = widthDif - Integer.parseInt(values.get(SECOND).replace("px", ""));
            } else {
                // 1 should be a percentage value;
                float percentage = Float.parseFloat(values.get(SECOND).replace("%", ""));
                adjustWidth = (int)(widthDif - (widthDif / 100f) * percentage);
            }
            // Dropping the keyword moves the raw offset to FIRST, where the computed pixels
            // replace it. The vertical keyword then sits at SECOND, the same layout as in the left
            // branch.
            values.remove(FIRST);
            values.set(FIRST, adjustWidth + "px");
            // vertical position
            if (values.get(SECOND).contains("top") || values.get(SECOND).contains("center")) {
                values.remove(SECOND);
            } else if (values.get(SECOND).contains("bottom")) {
                int adjustHeight;
                if (values.get(THIRD).contains("px")) {
                    // 2 should be pixels
                    adjustHeight = heightDif - Integer.parseInt(values.get(THIRD).replace("px", ""));
                } else {
                    // 2 should be a percentage value;
                    float percentage = Float.parseFloat(values.get(THIRD).replace("%", ""));
                    adjustHeight = (int)(heightDif - (heightDif / 100f) * percentage);
                }
                values.remove(SECOND);
                values.set(SECOND, adjustHeight + "px");
            }
        }
    }

    /**
     * Pads a single token to two. left, right, center, or a length or percentage gets center
     * appended as the vertical value. top or bottom becomes the vertical value, with center placed
     * before it, so "bottom" becomes ["center", "bottom"]. A token matching none of these is left
     * alone.
     */
    private static void handleOneParameter(ArrayList<String> values) {
        if (hasHorizontalPlacementLiteral(values.get(FIRST)) || hasCenterPlacementLiteral(values.get(FIRST))) {
            values.add("center");
        } else if (hasVerticalPlacementLiteral(values.get(FIRST))) {
            String verticalParameter = values.get(FIRST);
            values.set(FIRST, "center");
            values.add(verticalParameter);
        } else if (values.get(FIRST).contains("%") || values.get(FIRST).contains("px")) {
            values.add("center");
        }
    }

    /**
     * Pads a three-token position to the four-token form. A trailing edge keyword gets a 0%
     * offset: "left 10px top" becomes [left, 10px, top, 0%]. A trailing center is replaced by the
     * first token's cross keyword plus 50%: "left 10px center" becomes [left, 10px, top, 50%]. A
     * leading center is replaced the same way, giving "center top 10px" as [left, 50%, top, 10px].
     * Otherwise 0% is appended when the second token is a length, or inserted as the first
     * keyword's offset: "left bottom 10px" becomes [left, 0%, bottom, 10px].
     */
    private static void handleThreeParameters(ArrayList<String> values, int widthDif, int heightDif) {
        if (hasPlacementLiteralZeroPercentage(values.get(THIRD))
                || hasPlacementLiteralHundredPercentage(values.get(THIRD))) {
            values.add("0%");
        } else if (hasCenterPlacementLiteral(values.get(THIRD))) {
            values.remove(THIRD); //remove center
            // need to add a cross parameter to complete the prior parameter
            if (!TextUtils.isEmpty(addCrossParameter(values))) {
                values.add(THIRD, addCrossParameter(values));
            }
            values.add("50%");
        } else if (hasCenterPlacementLiteral(values.get(FIRST))) {
            values.remove(FIRST); //remove center
            // need to add a cross parameter to complete the prior parameter
            if (!TextUtils.isEmpty(addCrossParameter(values))) {
                values.add(FIRST, addCrossParameter(values));
            }
            values.add(SECOND, "50%");
        } else if (hasPercentage(values.get(SECOND)) || hasPixel(values.get(SECOND))) {
            values.add("0%");
        } else {
            values.add(SECOND, "0%");
        }
    }

    /**
     * Turns a two-token position into pixel offsets. Keywords become percentages (left and top 0%,
     * center 50%, right and bottom 100%). Each percentage then becomes that share of the free
     * space, using width for the first token and height for the second, truncated to int. Pixel
     * tokens pass through unchanged. Example with free space 100x50: "top right" becomes ["100px",
     * "0px"], and "center center" becomes ["50px", "25px"].
     */
    private static void handleTwoParameters(ArrayList<String> values, int widthDif, int heightDif) {
        float percentage;
        // The swap puts the horizontal value at FIRST when the first token is vertical, or when it
        // is center paired with left or right; "center left" becomes [left, center].
        if (hasVerticalPlacementLiteral(values.get(FIRST)) || (hasCenterPlacementLiteral(values.get(FIRST))
                && hasHorizontalPlacementLiteral(values.get(SECOND)))) {
            String firstParameter = values.get(FIRST);
            values.set(FIRST, values.get(SECOND));
            values.set(SECOND, firstParameter);
        }

        // Keywords are matched as substrings, and only the first matching keyword in each token is
        // replaced.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).contains("left")) {
                values.set(i, values.get(i).replace("left", "0%"));
            } else if (values.get(i).contains("right")) {
                values.set(i, values.get(i).replace("right", "100%"));
            } else if (values.get(i).contains("top")) {
                values.set(i, values.get(i).replace("top", "0%"));
            } else if (values.get(i).contains("bottom")) {
                values.set(i, values.get(i).replace("bottom", "100%"));
            } else if (values.get(i).contains("center")) {
                values.set(i, values.get(i).replace("center", "50%"));
            }
        }

        // Percentages are parsed as floats, so fractional values work here: "33.3%" of 100 free
        // gives (int) 33.3 = 33.
        for (int i = 0; i < values.size(); i++) {
            String v = values.get(i);
            if (v.contains("%")) {
                percentage = Float.parseFloat(v.replace("%", ""));
                int adjust;
                if (i == FIRST) {
                    adjust = (int) (percentage * widthDif / 100);
                } else {
                    adjust = (int) (percentage * heightDif / 100);
                }
                values.set(i, adjust + "px");
            }
        }
    }

    /**
     * These token tests match substrings, not whole words.
     */
    private static boolean hasCenterPlacementLiteral(String parameter) {
        return parameter.contains("center");
    }

    private static boolean hasHorizontalPlacementLiteral(String parameter) {
        return parameter.contains("left") || parameter.contains("right");
    }

    private static boolean hasPercentage(String parameter) {
        return parameter.contains("%");
    }

    private static boolean hasPixel(String parameter) {
        return parameter.contains("px");
    }

    /**
     * Keywords whose edge lies at 100% of the free space.
     */
    private static boolean hasPlacementLiteralHundredPercentage(String parameter) {
        return parameter.contains("right") || parameter.contains("bottom");
    }

    /**
     * Keywords whose edge lies at 0% of the free space.
     */
    private static boolean hasPlacementLiteralZeroPercentage(String parameter) {
        return parameter.contains("top") || parameter.contains("left");
    }

    private static boolean hasVerticalPlacementLiteral(String parameter) {
        return parameter.contains("top") || parameter.contains("bottom");
    }

    /**
     * Builds the animator set for a component from its animation JSON. Returns null when the array
     * is null or empty, when the component is null, or when it has no host view. Otherwise it
     * returns the set from CSSAnimatorSet.createNewAnimator, which holds no new animators if no
     * property has two keyframes. All animations are parsed first; animators are then created for
     * each animation and property, always with null duration, delay and timing.
     */
    public static CSSAnimatorSet parse(QASDKInstance instance, CSSAnimatorSet ret,
                                       JSONArray animationStyle, final QAComponent component) {
        if (animationStyle == null || animationStyle.size() == 0) {
            return null;
        }
        if (component == null) {
            return null;
        }

        final View view = component.getHostView();
        if (view == null){
            return null;
        }

        CSSAnimatorSet animatorSet = null;
        try {
            // The set is created before parsing starts, so a JSONException raised later still
            // returns it together with any animators already added.
            animatorSet = CSSAnimatorSet.createNewAnimator(ret, component);
            ArrayList<SingleAnimation> singleAnimationList = new ArrayList<>();
            for (int i = 0; i < animationStyle.size(); i++) {
                Map<String,List<Keyframe>> keyframeMap = new HashMap<>(20);
                JSONObject singleAnimationTemp = animationStyle.getJSONObject(i);
                // Only the first key of each entry object is read as the animation name. Any
                // further keys are ignored, and an entry whose value is not a JSONArray is
                // skipped.
                if (singleAnimationTemp.keySet().toArray()[0] instanceof String) {
                    String animationName = (String) singleAnimationTemp.keySet().toArray()[0];
                    if (singleAnimationTemp.get(animationName) instanceof JSONArray) {
                        JSONArray keyFrames = singleAnimationTemp.getJSONArray(animationName);
                        parseAttributesToMap(component, instance, keyFrames, keyframeMap);
                        singleAnimationList.add(new SingleAnimation(animationName, keyframeMap));
                    }
                }
            }

            for (int index = 0; index < singleAnimationList.size(); index++) {
                String animationName = singleAnimationList.get(index).mAnimationName;
                // Reset for each animation so that the first property animator of each animation
                // receives the listener adapters. HashMap iteration order decides which property
                // that is, not the order of the frames.
                boolean isAddFlag = false;
                for (Map.Entry<String, List<Keyframe>> entry : singleAnimationList.get(index).mKeyframeMap.entrySet()) {
                    String key = entry.getKey();
                    List<Keyframe> value = entry.getValue();
                    // A property present in fewer than two frames is skipped and does not mark the
                    // set dirty.
                    if (value.size() < 2) {
                        continue;
                    }
                    // The set is marked dirty only once an animator is about to be added to it.
                    animatorSet.setDirty(true);
                    // The map key doubles as the holder's property name; disposeAttributes
                    // switches on it, and ObjectAnimator uses it to find the View setter.
                    PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(key, value.toArray(new Keyframe[value.size()]));
                    disposeAttributes(component, view, animatorSet, key, pvh, isAddFlag, animationName, null, null, null);
                    isAddFlag = true;
                }
            }
        } catch (JSONException e) {
            // invalid animation JSON: keep whatever was parsed so far
        }
        return animatorSet;
    }

    /**
     * Reads every frame and appends one keyframe for each property it contains, in array order
     * with no sorting by time. A time of 50 becomes the fraction 0.5, and fastjson's getIntValue
     * yields 0 when time is absent. Opacity, width, height, rotations and scales are stored as
     * numbers, background colour as an int, and background position as an Integer[] pair.
     * translateX, translateY and translateZ are stored as lengths converted by
     * Attributes.getFloat.
     */
    public static void parseAttributesToMap(QAComponent component, QASDKInstance instance, JSONArray keyFrames,
                                            Map<String,List<Keyframe>> keyframeMap) {
        for (int frameIndex = 0; frameIndex < keyFrames.size(); frameIndex++) {
            JSONObject frame = keyFrames.getJSONObject(frameIndex);
            float time = FloatCalculator.divide(frame.getIntValue(TIME_KEY), 100f);
            double alpha = Attributes.getDouble(frame.getString(CSS_OPACITY), Double.NaN);
            if (!Double.isNaN(alpha)) {
                if (!keyframeMap.containsKey(ANIMATOR_ALPHA)) {
                    keyframeMap.put(ANIMATOR_ALPHA, new ArrayList<Keyframe>());
                }
                keyframeMap.get(ANIMATOR_ALPHA).add(Keyframe.ofFloat(time, (float) alpha));
            }
            // backgroundColor
            String bgColor = frame.getString(CSS_BACKGROUND_COLOR);
            if (!TextUtils.isEmpty(bgColor)) {
                if (!keyframeMap.containsKey(ANIMATOR_BACKGROUND_COLOR)) {
                    keyframeMap.put(ANIMATOR_BACKGROUND_COLOR, new ArrayList<Keyframe>());
                }
                // Colour strings are resolved through QAResourceUtils.getColor with 0 as its
                // default, and disposeBackgroundAni later interpolates them with ArgbEvaluator.
                keyframeMap.get(ANIMATOR_BACKGROUND_COLOR).add(Keyframe.ofInt(time, QAResourceUtils.getColor(bgColor,
                        0)));
            }
            // Adds a keyframe only when the component has a backgroundSize; see
            // parseBackgroundPosition.
            parseBackgroundPosition(component, keyframeMap, frame, time);
            setAttributeToMapInt(instance, keyframeMap, frame, time, CSS_WIDTH);
            setAttributeToMapInt(instance, keyframeMap, frame, time, CSS_HEIGHT);

            // Transform.toJsonObject converts the frame's transform value; when it returns null,
            // no transform keyframes are added for this frame.
            JSONObject transform = Transform.toJsonObject(frame.get(TRANSFORM_KEY));

            if (transform != null) {
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE,
                        ANIMATOR_ROTATION);
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE_X,
                        ANIMATOR_ROTATION_X);
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE_Y,
                        ANIMATOR_ROTATION_Y);
                // Scales are keyed by their CSS names, which equal the animator property names.
                setAttributeToMapDoubleFloatWithNaN(keyframeMap, time, transform, CSS_SCALE_X);
                setAttributeToMapDoubleFloatWithNaN(keyframeMap, time, transform, CSS_SCALE_Y);
                setAttributeToMapFloat(instance, keyframeMap, time, transform,
                        CSS_TRANSLATE_X, ANIMATOR_TRANSLATION_X);
                setAttributeToMapFloat(instance, keyframeMap, time, transform,
                        CSS_TRANSLATE_Y, ANIMATOR_TRANSLATION_Y);
                // translateZ is read only here and not in the percentage variant.
                setAttributeToMapFloat(instance, keyframeMap, time, transform,
                        "translateZ", "translationZ");
            }
        }
    }

    /**
     * Walks the frames the same way as parseAttributesToMap, with two differences. translateX and
     * translateY go through setAttributeToMapObject, which keeps a percentage as a {type, value}
     * JSONObject keyframe instead of dropping it. translateZ is not read. prepareAnimationList
     * uses this variant when isSupportOnlyPx is false.
     */
    private static void parseAttributesToMapWithPercentage(QASDKInstance instance, QAComponent component,
                                                           JSONArray keyFrames, Map<String,List<Keyframe>> keyframeMap) {
        for (int frameIndex = 0; frameIndex < keyFrames.size(); frameIndex++) {
            JSONObject frame = keyFrames.getJSONObject(frameIndex);
            float time = FloatCalculator.divide(frame.getIntValue(TIME_KEY), 100f);
            double alpha = Attributes.getDouble(frame.getString(CSS_OPACITY), Double.NaN);
            if (!Double.isNaN(alpha)) {
                if (!keyframeMap.containsKey(ANIMATOR_ALPHA)) {
                    keyframeMap.put(ANIMATOR_ALPHA, new ArrayList<Keyframe>());
                }
                keyframeMap.get(ANIMATOR_ALPHA).add(Keyframe.ofFloat(time, (float) alpha));
            }
            // backgroundColor
            String bgColor = frame.getString(CSS_BACKGROUND_COLOR);
            if (!TextUtils.isEmpty(bgColor)) {
                if (!keyframeMap.containsKey(ANIMATOR_BACKGROUND_COLOR)) {
                    keyframeMap.put(ANIMATOR_BACKGROUND_COLOR, new ArrayList<Keyframe>());
                }
                keyframeMap.get(ANIMATOR_BACKGROUND_COLOR).add(Keyframe.ofInt(time, QAResourceUtils.getColor(bgColor,
                        0)));
            }
            parseBackgroundPosition(component, keyframeMap, frame, time);
            setAttributeToMapInt(instance, keyframeMap, frame, time, CSS_WIDTH);
            setAttributeToMapInt(instance, keyframeMap, frame, time, CSS_HEIGHT);

            JSONObject transform = Transform.toJsonObject(frame.get(TRANSFORM_KEY));

            if (transform != null) {
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE,
                        ANIMATOR_ROTATION);
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE_X,
                        ANIMATOR_ROTATION_X);
                setAttributeToMapDoubleFloat(keyframeMap, time, transform, CSS_ROTATE_Y,
                        ANIMATOR_ROTATION_Y);
                setAttributeToMapDoubleFloatWithNaN(keyframeMap, time, transform, CSS_SCALE_X);
                setAttributeToMapDoubleFloatWithNaN(keyframeMap, time, transform, CSS_SCALE_Y);
                setAttributeToMapObject(instance, keyframeMap, time, transform,
                        CSS_TRANSLATE_X, ANIMATOR_TRANSLATION_X);
                setAttributeToMapObject(instance, keyframeMap, time, transform,
                        CSS_TRANSLATE_Y, ANIMATOR_TRANSLATION_Y);
            }
        }
    }

    /**
     * Adds a background-position keyframe only when the frame has a backgroundPosition and the
     * component has a backgroundSize, because percentages and right or bottom offsets are measured
     * against component size minus background size. Both strings are split on single spaces, the
     * sizes become pixels, and the position becomes an [x, y] Integer[] keyframe that
     * BackgroundPositionEvaluator interpolates. A NumberFormatException in either step drops only
     * this frame's position keyframe.
     */
    private static void parseBackgroundPosition(QAComponent component, Map<String,List<Keyframe>> keyframeMap,
                                                JSONObject frame, float time) {
        String backgroundPositionValue = frame.getString("backgroundPosition");
        if (TextUtils.isEmpty(backgroundPositionValue)) {
            return;
        }
        if (TextUtils.isEmpty(component.getBackgroundSize())) {
            return;
        }

        String[] backgroundSizes = component.getBackgroundSize().split(" ");
        Integer[] componentSize = getSizeInfo(component);

        Integer[]backgroundSizeInfo;
        try {
            backgroundSizeInfo = getBackgroundSizeInfo(backgroundSizes, componentSize);
        } catch (NumberFormatException e) {
            return;
        }
        String[] backgroungPositions = backgroundPositionValue.split(" ");
        Integer[] backgroundPositionInfo;
        try {
            backgroundPositionInfo = getBackgroundPositionInfo(backgroundSizeInfo, componentSize, backgroungPositions);
        } catch (NumberFormatException e) {
            return;
        }
        if (!keyframeMap.containsKey("backgroundPosition")) {
            keyframeMap.put("backgroundPosition", new ArrayList<Keyframe>());
        }
        keyframeMap.get("backgroundPosition").add(Keyframe.ofObject(time, backgroundPositionInfo));
    }

    /**
     * Parses each animation into a SingleAnimation without building any animators. Unlike parse,
     * it returns an empty list rather than null for a null or empty array, and it needs no
     * component host view. isSupportOnlyPx chooses parseAttributesToMap, which reads translates
     * only as lengths, over the variant that also keeps percentages.
     */
    public static ArrayList<SingleAnimation> prepareAnimationList(QASDKInstance instance, QAComponent component,
                                                                  JSONArray animationArray, boolean isSupportOnlyPx) {
        ArrayList<SingleAnimation> singleAnimationList = new ArrayList<>();
        if (animationArray == null || animationArray.size() == 0) {
            return singleAnimationList;
        }
        try {
            for (int i = 0; i < animationArray.size(); i++) {
                Map<String,List<Keyframe>> keyframeMap = new HashMap<>(20);
                JSONObject singleAnimationTemp = animationArray.getJSONObject(i);
                if (singleAnimationTemp.keySet().toArray()[0] instanceof String) {
                    String animationName = (String) singleAnimationTemp.keySet().toArray()[0];
                    if (singleAnimationTemp.get(animationName) instanceof JSONArray) {
                        JSONArray keyFrames = singleAnimationTemp.getJSONArray(animationName);
                        if (isSupportOnlyPx) {
                            parseAttributesToMap(component, instance, keyFrames, keyframeMap);
                        } else {
                            parseAttributesToMapWithPercentage(instance, component, keyFrames, keyframeMap);
                        }
                        singleAnimationList.add(new SingleAnimation(animationName, keyframeMap));
                    }
                }
            }
        } catch (JSONException e) {
            // invalid animation JSON: keep whatever was parsed so far
        }
        return singleAnimationList;
    }

    /**
     * Adds a rotation keyframe keyed by the animator property name. getDouble returns NaN only for
     * null or empty text, so a value that is present but unparseable becomes a 0-degree keyframe
     * instead of being skipped.
     */
    private static void setAttributeToMapDoubleFloat(Map<String,List<Keyframe>> keyframeMap, float time,
                                                     JSONObject transform, String transformCss, String transformCssAnimator) {
        double temp = getDouble(transform.getString(transformCss));
        if (!Double.isNaN(temp)) {
            if (!keyframeMap.containsKey(transformCssAnimator)) {
                keyframeMap.put(transformCssAnimator, new ArrayList<Keyframe>());
            }
            keyframeMap.get(transformCssAnimator).add(Keyframe.ofFloat(time, (float) temp));
        }
    }

    /**
     * Scale variant that uses Attributes.getDouble with NaN as the default. It stores the keyframe
     * under the CSS key itself, which equals the animator property name for scaleX and scaleY.
     */
    private static void setAttributeToMapDoubleFloatWithNaN(Map<String,List<Keyframe>> keyframeMap, float time,
                                                            JSONObject transform, String transformCss) {
        double temp = Attributes.getDouble(transform.getString(transformCss), Double.NaN);
        if (!Double.isNaN(temp)) {
            if (!keyframeMap.containsKey(transformCss)) {
                keyframeMap.put(transformCss, new ArrayList<Keyframe>());
            }
            keyframeMap.get(transformCss).add(Keyframe.ofFloat(time, (float) temp));
        }
    }

    /**
     * Converts a translate value with Attributes.getFloat, passing the instance and NaN as the
     * default. The frame adds nothing for this property when FloatUtil.isUndefined reports the
     * result as undefined.
     */
    private static void setAttributeToMapFloat(QASDKInstance instance, Map<String,List<Keyframe>> keyframeMap,
                                               float time, JSONObject transform, String transformCss,
                                               String transformCssAnimator) {
        float temp = Attributes.getFloat(instance, transform.getString(transformCss), Float.NaN);
        if (FloatUtil.isUndefined(temp)) {
            return;
        }

        if (!keyframeMap.containsKey(transformCssAnimator)) {
            keyframeMap.put(transformCssAnimator, new ArrayList<Keyframe>());
        }
        keyframeMap.get(transformCssAnimator).add(Keyframe.ofFloat(time, temp));
    }

    /**
     * Adds an int keyframe for width or height. -1 is the default for an unreadable value and any
     * negative result is skipped, so 0 can be animated but a negative size never is.
     */
    private static void setAttributeToMapInt(QASDKInstance instance, Map<String,List<Keyframe>> keyframeMap,
                                             JSONObject frame, float time, String attr) {
        int temp = Attributes.getInt(instance, frame.getString(attr), -1);
        if (temp < 0) {
            return;
        }
        if (!keyframeMap.containsKey(attr)) {
            keyframeMap.put(attr, new ArrayList<Keyframe>());
        }
        keyframeMap.get(attr).add(Keyframe.ofInt(time, temp));
    }

    /**
     * Translate variant that records the unit alongside the value. A length that
     * Attributes.getFloat can read is stored as {type: px, value}. Otherwise a percentage read by
     * Attributes.getPercent is stored as {type: percentage, value}, and anything else is skipped.
     * Lengths are tried first, so a value both helpers accept is stored as px.
     */
    private static void setAttributeToMapObject(QASDKInstance instance, Map<String,List<Keyframe>> keyframeMap,
                                                float time, JSONObject transform, String transformCss,
                                                String transformCssAnimator) {
        float temp = Attributes.getFloat(instance, transform.getString(transformCss), Float.NaN);
        if (FloatUtil.isUndefined(temp)) {
            float temp2 = Attributes.getPercent(transform.getString(transformCss), Float.NaN);
            if (FloatUtil.isUndefined(temp2)) {
                return;
            }
            if (!keyframeMap.containsKey(transformCssAnimator)) {
                keyframeMap.put(transformCssAnimator, new ArrayList<Keyframe>());
            }
            JSONObject ret = new JSONObject();
            ret.put("type", "percentage");
            ret.put("value", temp2);
            keyframeMap.get(transformCssAnimator).add(Keyframe.ofObject(time, ret));
            return;
        }

        if (!keyframeMap.containsKey(transformCssAnimator)) {
            keyframeMap.put(transformCssAnimator, new ArrayList<Keyframe>());
        }
        JSONObject ret = new JSONObject();
        ret.put("type", "px");
        ret.put("value", temp);
        keyframeMap.get(transformCssAnimator).add(Keyframe.ofObject(time, ret));
    }

    /**
     * Interpolates background-position arrays element by element with IntEvaluator: fraction 0.5
     * between [0, 0] and [90, 40] gives [45, 20]. The start and end arrays must have equal length;
     * otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public static class BackgroundPositionEvaluator implements TypeEvaluator<Integer[]> {

        /**
         * IntEvaluator keeps no state, so one instance serves every call.
         */
        IntEvaluator evaluator = new IntEvaluator();

        @Override
        public Integer[] evaluate(float fraction, Integer[] startValue, Integer[] endValue) {
            if (startValue.length != endValue.length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // Cloning yields a new result array of the right length, so the start keyframe's array
            // is never overwritten.
            Integer[] ret = startValue.clone();
            for (int i = 0; i < ret.length; i++) {
                ret[i] = evaluator.evaluate(fraction, startValue[i], endValue[i]);
            }
            return ret;
        }
    }

    /**
     * Pairs an animation name with its property-to-keyframes map. The map is kept by reference, so
     * getKeyframeMap returns the same map the parser filled.
     */
    public static class SingleAnimation {

        private String mAnimationName;
        private Map<String,List<Keyframe>> mKeyframeMap;

        public SingleAnimation(String animationName, Map<String,List<Keyframe>> keyframeMap) {
            mAnimationName = animationName;
            mKeyframeMap = keyframeMap;
        }

        public String getAnimationName() {
            return mAnimationName;
        }

        public Map<String,List<Keyframe>> getKeyframeMap() {
            return mKeyframeMap;
        }
    }

}
