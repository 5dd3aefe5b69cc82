/*
 * Builds an animator set for a component's host view from a JSON array of animation steps.
 * createAnimations copies a base QAAnimatorSet and has each step add keyframes to one map shared
 * by all steps, keyed by property. The first value of a property sits at fraction 0 and every
 * later one at fraction 1. It then builds one animator for each property that has at least two
 * keyframes and plays them together. View properties use ObjectAnimator, while width, height,
 * background color and background position use update listeners that write to layout params, Yoga
 * nodes or the component. Background position text is first normalized from keyword and offset
 * forms into pixel offsets, using the component size and the background image size.
 */
package com.huawei.fastapp;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnimationParser2 {
    public static final String TAG = "QAAnimationParser";
    /**
     * INDEX_FIRST and INDEX_SECOND are used as list and array indices, and, assigned to a float,
     * as the keyframe fractions 0 and 1 in the add*Keyframes methods.
     */
    public static final int INDEX_FIRST = 0;

    public static final int INDEX_SECOND = 1;

    public static final int AXIS_X = 0;

    public static final int AXIS_Y = 1;

    public static final int AXIS_Z = 2;

    public static final int AXIS_COUNT = 3;

    /**
     * Interpolates two Integer arrays of the same length element by element; here it drives
     * background position values, which hold an x and a y offset.
     */
    public static class IntArrayEvaluator implements TypeEvaluator<Integer[]> {
        public IntEvaluator intEvaluator;

        public IntArrayEvaluator() {
            this.intEvaluator = new IntEvaluator();
        }

        @Override
        public Integer[] evaluate(float fraction, Integer[] startValue, Integer[] endValue) {
            // Arrays of different lengths cannot be paired, so the evaluator throws instead of
            // returning a partial result.
            if (startValue.length != endValue.length) {
                throw new ArrayIndexOutOfBoundsException();
            }
            // The clone only supplies an array of the right size, and every slot is then
            // overwritten. Example: fraction 0.5, start [0, 10], end [100, 30] gives [50, 20].
            Integer[] result = startValue.clone();
            for (int i = INDEX_FIRST; i < startValue.length; i++) {
                result[i] = intEvaluator.evaluate(fraction, startValue[i], endValue[i]);
            }
            return result;
        }
    }

    /**
     * Reads an angle in degrees, with or without a trailing "deg": "90deg" and " 90 " both give
     * 90.0. Null or empty input, and text that does not parse such as "1rad", give 0. No other
     * units are converted.
     */
    public static double parseAngle(String angle) {
        if (TextUtils.isEmpty(angle)) {
            return 0;
        }
        angle = angle.trim();
        if (angle.endsWith("deg")) {
            angle = angle.substring(0, angle.indexOf("deg"));
        }
        try {
            return Double.parseDouble(angle);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Removes every "%" and parses the rest as an int, so "50%" gives 50. A decimal such as
     * "12.5%" throws NumberFormatException, which callers handle.
     */
    public static int parsePercent(String percent) throws NumberFormatException {
        return Integer.parseInt(percent.replace("%", ""));
    }

    /**
     * Works like parsePercent but for the "px" suffix, so "20px" gives 20.
     */
    public static int parsePixels(String pixel) throws NumberFormatException {
        return Integer.parseInt(pixel.replace("px", ""));
    }

    /**
     * get width and heigth for the passed in component.
     *
     * @param component input component from whose getHostView method size will be extracted.
     * @return Returns an array of integers with two elements, index0 holds width and index 1 holds height.
     */
    public static Integer[] getComponentSize(QAComponent component) {
        // The host view's measured pixels are converted through QAViewUtils for this instance and
        // truncated to int. A view that has not been laid out yet reports 0.
        return new Integer[]{(int) QAViewUtils.getWebPxByWidth(component.getInstance(), component.getHostView().getWidth()),
                (int) QAViewUtils.getWebPxByWidth(component.getInstance(), component.getHostView().getHeight())};
    }

    /**
     * Turns background-size tokens into pixel sizes, using the component size at the same index. A
     * px token is taken as is, a percent token scales that size with integer division, and any
     * other token, such as a keyword, falls back to the full component size. Example: tokens
     * ["50%"] with size [200, 100] give 100 for the width. That single value is then copied for
     * the height, giving [100, 100].
     */
    public static Integer[] resolveBackgroundSize(String[] backgroundSizes, Integer[] size) throws NumberFormatException {
        List<Integer> result = new ArrayList<>();
        for (int i = INDEX_FIRST; i < backgroundSizes.length; i++) {
            if (backgroundSizes[i].contains("px")) {
                result.add(parsePixels(backgroundSizes[i]));
            } else if (backgroundSizes[i].contains("%")) {
                // parse Percent.
                result.add(parsePercent(backgroundSizes[i]) * size[i] / 100);
            } else {
                // default
                result.add(size[i]);
            }
        }
        // A single token means the same value for both axes, so any non-empty input yields at
        // least two entries.
        if (result.size() == 1) {
            result.add(result.get(INDEX_FIRST));
        }
        return result.toArray(new Integer[result.size()]);
    }

    /**
     * Takes four tokens as two edge/offset pairs and reduces them to two offsets measured from the
     * left and the top. If the first pair is vertical, the pairs are swapped so the horizontal
     * pair comes first. A right or bottom offset becomes a distance from the start by subtracting
     * it from the free space. Example: with extraWidth 200 and extraHeight 100,
     * ["right","20px","bottom","10%"] gives right 180 and bottom 90, leaving ["180px","90px"]. The
     * input ["top","5px","left","10%"] is swapped and leaves ["10%","5px"] for
     * convertPositionToPixels.
     */
    public static void normalizeEdgeOffsets(ArrayList<String> parameterList, int extraWidth, int extraHeight) {
        if (isVerticalEdge(parameterList.get(INDEX_FIRST))) {
            String temp = parameterList.get(2);
            String temp1 = parameterList.get(3);
            parameterList.set(2, parameterList.get(INDEX_FIRST));
            parameterList.set(3, parameterList.get(INDEX_SECOND));
            parameterList.set(INDEX_FIRST, temp);
            parameterList.set(INDEX_SECOND, temp1);
        }

        // Once the left keyword is removed, the list is [offset, edge, offset], so the vertical
        // edge sits at index 1 and its offset at index 2.
        if (parameterList.get(INDEX_FIRST).contains("left")) {
            parameterList.remove(INDEX_FIRST);
            // A top or center edge keeps its offset unchanged; only the keyword is dropped,
            // leaving [x, y].
            if (parameterList.get(INDEX_SECOND).contains("top") || parameterList.get(INDEX_SECOND).contains("center")) {
                parameterList.remove(INDEX_SECOND);
            } else if (parameterList.get(INDEX_SECOND).contains("bottom")) {
                // A px offset is subtracted directly. A percent offset subtracts that share of
                // extraHeight, computed in float and then truncated: 10% of 100 gives 100 - 10 =
                // 90.
                int bottom = parameterList.get(2).contains("px") ? extraHeight - Integer.parseInt(parameterList.get(2).replace("px", ""))
                        : (int) (extraHeight - extraHeight / 100f * Integer.parseInt(parameterList.get(2).replace("%", "")));
                // Removing the edge moves the vertical offset to index 1, which is then replaced
                // by its distance from the top.
                parameterList.remove(INDEX_SECOND);
                parameterList.set(INDEX_SECOND, bottom + "px");
            }
        } else if (parameterList.get(INDEX_FIRST).contains("right")) {
            // The right offset is resolved while it is still at index 1, before its keyword is
            // removed.
            int right = parameterList.get(INDEX_SECOND).contains("px") ? extraWidth - Integer.parseInt(parameterList.get(INDEX_SECOND).replace("px", ""))
                    : (int) (extraWidth - extraWidth / 100f * Integer.parseInt(parameterList.get(INDEX_SECOND).replace("%", "")));
            // After the removal the offset moves to index 0 and is replaced. This restores the
            // [offset, edge, offset] shape that the vertical branch below expects.
            parameterList.remove(INDEX_FIRST);
            parameterList.set(INDEX_FIRST, right + "px");
            if (parameterList.get(INDEX_SECOND).contains("top") || parameterList.get(INDEX_SECOND).contains("center")) {
                parameterList.remove(INDEX_SECOND);
            } else if (parameterList.get(INDEX_SECOND).contains("bottom")) {
                int bottom = parameterList.get(2).contains("px") ? extraHeight - Integer.parseInt(parameterList.get(2).replace("px", ""))
                        : (int) (extraHeight - extraHeight / 100f * Integer.parseInt(parameterList.get(2).replace("%", "")));
                parameterList.remove(INDEX_SECOND);
                parameterList.set(INDEX_SECOND, bottom + "px");
            }
        }
    }

    /**
     * Expands a single position token to two by adding the implied center for the other axis. A
     * horizontal edge, "center" or a numeric token gets "center" appended, so "left" becomes
     * ["left","center"]. A vertical edge is moved after "center", so "top" becomes
     * ["center","top"]. Any other token leaves the list with one entry.
     */
    public static void addDefaultCenter(ArrayList<String> parameterList) {
        if (isHorizontalEdge(parameterList.get(INDEX_FIRST)) || isCenter(parameterList.get(INDEX_FIRST))) {
            parameterList.add("center");
        } else if (isVerticalEdge(parameterList.get(INDEX_FIRST))) {
            parameterList.add(parameterList.get(INDEX_FIRST));
            parameterList.set(INDEX_FIRST, "center");
        } else if (parameterList.get(INDEX_FIRST).contains("%") || parameterList.get(INDEX_FIRST).contains("px")) {
            parameterList.add("center");
        }
    }

    /**
     * Expands three position tokens into four edge/offset pairs for normalizeEdgeOffsets.
     * Examples: ["left","10px","top"] becomes ["left","10px","top","0%"]. ["left","10px","center"]
     * drops center and becomes ["left","10px","top","50%"]. ["center","top","10px"] becomes
     * ["left","50%","top","10px"]. ["left","top","10px"] becomes ["left","0%","top","10px"]. The
     * two size arguments are not read.
     */
    public static void fillMissingPosition(ArrayList<String> parameterList, int extraWidth, int extraHeight) {
        if (isStartEdge(parameterList.get(2)) || isEndEdge(parameterList.get(2))) {
            parameterList.add("0%");
        } else if (isCenter(parameterList.get(2))) {
            parameterList.remove(2);
            // The opposite side is derived from the first token. When that token is not an edge,
            // the empty result skips the insert and only "50%" is appended.
            if (!TextUtils.isEmpty(getOppositeSide(parameterList))) {
                parameterList.add(2, getOppositeSide(parameterList));
            }
            parameterList.add("50%");
        } else if (isCenter(parameterList.get(INDEX_FIRST))) {
            parameterList.remove(INDEX_FIRST);
            if (!TextUtils.isEmpty(getOppositeSide(parameterList))) {
                parameterList.add(INDEX_FIRST, getOppositeSide(parameterList));
            }
            parameterList.add(INDEX_SECOND, "50%");
        } else if (isPercent(parameterList.get(INDEX_SECOND)) || isPixel(parameterList.get(INDEX_SECOND))) {
            parameterList.add("0%");
        } else {
            parameterList.add(INDEX_SECOND, "0%");
        }
    }

    /**
     * These predicates are case-sensitive substring tests, so a token matches wherever the keyword
     * appears inside it.
     */
    public static boolean isPercent(String value) {
        return value.contains("%");
    }

    public static boolean isPixel(String value) {
        return value.contains("px");
    }

    public static boolean isCenter(String value) {
        return value.contains("center");
    }

    /**
     * End edges are the far sides, right and bottom; start edges are top and left. Horizontal
     * edges are left and right, vertical edges are top and bottom.
     */
    public static boolean isEndEdge(String value) {
        return value.contains("right") || value.contains("bottom");
    }

    public static boolean isStartEdge(String value) {
        return value.contains("top") || value.contains("left");
    }

    public static boolean isHorizontalEdge(String value) {
        return value.contains("left") || value.contains("right");
    }

    public static boolean isVerticalEdge(String value) {
        return value.contains("top") || value.contains("bottom");
    }

    /**
     * Converts two tokens into pixel offsets within the free space. A vertical first token, or
     * "center" followed by a horizontal edge, is swapped so that x comes first. Keywords then
     * become percentages: left and top 0%, center 50%, right and bottom 100%. Each percentage is
     * scaled by extraWidth at index 0 and by extraHeight otherwise, using integer math. Example:
     * with free space 200 by 100, ["bottom","right"] is swapped to ["right","bottom"], becomes
     * ["100%","100%"] and ends as ["200px","100px"].
     */
    public static void convertPositionToPixels(ArrayList<String> parameterList, int extraWidth, int extraHeight) {

        if (isVerticalEdge(parameterList.get(INDEX_FIRST)) || (isCenter(parameterList.get(INDEX_FIRST))
                && isHorizontalEdge(parameterList.get(INDEX_SECOND)))) {
            String temp = parameterList.get(INDEX_FIRST);
            parameterList.set(INDEX_FIRST, parameterList.get(INDEX_SECOND));
            parameterList.set(INDEX_SECOND, temp);
        }

        // Only the first keyword found in a token is replaced. Tokens already in px or % pass
        // through unchanged.
        for (int index = 0; index < parameterList.size(); index++) {
            if (parameterList.get(index).contains("left")) {
                parameterList.set(index, parameterList.get(index).replace("left", "0%"));
            } else if (parameterList.get(index).contains("right")) {
                parameterList.set(index, parameterList.get(index).replace("right", "100%"));
            } else if (parameterList.get(index).contains("top")) {
                parameterList.set(index, parameterList.get(index).replace("top", "0%"));
            } else if (parameterList.get(index).contains("bottom")) {
                parameterList.set(index, parameterList.get(index).replace("bottom", "100%"));
            } else if (parameterList.get(index).contains("center")) {
                parameterList.set(index, parameterList.get(index).replace("center", "50%"));
            }
        }

        for (int index = INDEX_FIRST; index < parameterList.size(); index++) {
            String position = parameterList.get(index);
            // Existing px tokens are kept. When the image is larger than the component, the free
            // space is negative, so "50%" with extraWidth -40 gives "-20px".
            if (position.contains("%")) {
                int percent = Integer.parseInt(position.replace("%", ""));
                int pixel = index == INDEX_FIRST ? percent * extraWidth / 100 : percent * extraHeight / 100;
                parameterList.set(index, pixel + "px");
            }
        }
    }

    /**
     * Returns the edge for the other axis, chosen by exact match on the first token: "top" gives
     * "left", "bottom" gives "right", other start edges give "top" and other end edges give
     * "bottom". A first token that is not an edge gives an empty string.
     */
    public static String getOppositeSide(ArrayList<String> parameterList) {
        if (isStartEdge(parameterList.get(INDEX_FIRST))) {
            return parameterList.get(INDEX_FIRST).equals("top") ? "left" : "top";
        } else if (isEndEdge(parameterList.get(INDEX_FIRST))) {
            return parameterList.get(INDEX_FIRST).equals("bottom") ? "right" : "bottom";
        }
        return "";
    }

    /**
     * Normalizes a background position of one to four tokens into pixel offsets. The if blocks run
     * in this order so that one token becomes two, and three tokens become four and then two. Each
     * of these paths ends in convertPositionToPixels. Any other token count is returned unchanged.
     */
    public static String[] normalizeBackgroundPosition(Integer[] imageSize, Integer[] componentSize, String[] backgroundPositions) {
        ArrayList<String> parameterList = new ArrayList<>(Arrays.asList(backgroundPositions));

        boolean is1value = backgroundPositions.length == 1;
        boolean is2value = backgroundPositions.length == 2;
        boolean is3value = backgroundPositions.length == 3;
        boolean is4value = backgroundPositions.length == 4;

        // The free space per axis is the component size minus the image size. Example: a 300 by
        // 200 component with a 100 by 100 image leaves 200 by 100.
        int extraWidth = componentSize[INDEX_FIRST] - imageSize[INDEX_FIRST];
        int extraHeight = componentSize[INDEX_SECOND] - imageSize[INDEX_SECOND];

        if (is1value) {
            addDefaultCenter(parameterList);
            is2value = true;
        }

        if (is3value) {
            fillMissingPosition(parameterList, extraWidth, extraHeight);
            is4value = true;
        }

        if (is4value) {
            normalizeEdgeOffsets(parameterList, extraWidth, extraHeight);
            is2value = true;
        }
        if (is2value) {
            convertPositionToPixels(parameterList, extraWidth, extraHeight);
        }
        String[] strings = new String[parameterList.size()];
        return parameterList.toArray(strings);
    }

    /**
     * Normalizes the positions and parses the first two results as the x and y offsets. Only this
     * final parse is guarded, and a token that fails it becomes 0. A NumberFormatException raised
     * during normalization reaches the caller. A token without "px" is read as a bare percent
     * number, with no scaling applied.
     */
    public static Integer[] computeBackgroundPixels(Integer[] imgSize, Integer[] componentSize, String[] backgroundPostitions) {
        String[] modifiedBgPositions = normalizeBackgroundPosition(imgSize, componentSize, backgroundPostitions);
        int[] pixels = new int[modifiedBgPositions.length];
        int index = INDEX_FIRST;
        for (String position : modifiedBgPositions) {
            try {
                if (position.contains("px")) {
                    pixels[index] = parsePixels(position);
                } else {
                    // parse Percent.
                    pixels[index] = parsePercent(position);
                }
            } catch (NumberFormatException e) {
                // skip.
                pixels[index] = 0;
            }
            index++;
        }
        // Entries after the first two are dropped.
        return new Integer[]{pixels[0], pixels[1]};
    }

    /**
     * Animates the background position from Integer[] keyframe values. The IntArrayEvaluator set
     * on the animator interpolates both offsets, and each frame is written back to the component
     * as text such as "90px 45px ". The animator is added with playTogether so it runs alongside
     * the other properties.
     */
    public static void createBackgroundPositionAnimator(final QAComponent component, QAAnimatorSet animatorSet, PropertyValuesHolder holder) {
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(holder);
        animator.setEvaluator(new IntArrayEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer[] backgroundPostitions = SystemUtils3.castTo(valueAnimator.getAnimatedValue(), Integer[].class, true);
                StringBuilder s = new StringBuilder();
                // When castTo gives no Integer[], the frame ends without touching the component.
                if (backgroundPostitions == null) {
                    return;
                }
                for (int idx = 0; idx < backgroundPostitions.length; idx++) {
                    s.append(backgroundPostitions[idx] + "px ");
                }
                component.setBackgroundPosition(Attributes.getString(s.toString(), "0% 0%"));
            }
        });

        animatorSet.playTogether(animator);
    }

    /**
     * Dispatches by property key. The first group of keys name View properties, and ObjectAnimator
     * drives them on the host view through the holder, which is named by the same key. Width,
     * height, background color and background position need their own listeners. Any other key is
     * ignored, so its keyframes produce no animation.
     */
    public static void createPropertyAnimator(QAComponent component, View view, QAAnimatorSet animatorSet, String key,
                                              Keyframe[] keyframes, PropertyValuesHolder propertyValuesHolder) {
        switch (key) {
            case "alpha":
            case "rotation":
            case "scaleX":
            case "scaleY":
            case "translationX":
            case "translationY":
            case "translationZ":
            case "rotationX":
            case "rotationY":
                animatorSet.playTogether(ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolder));
                break;
            case "height":
                createHeightAnimator(component, view, animatorSet, propertyValuesHolder);
                break;
            case "width":
                createWidthAnimator(component, view, animatorSet, propertyValuesHolder);
                break;
            case "backgroundColor":
                createBackgroundColorAnimator(component, animatorSet, keyframes);
                break;
            case "backgroundPosition":
                createBackgroundPositionAnimator(component, animatorSet, propertyValuesHolder);
                break;
            default:
                break;
        }
    }

    /**
     * On each frame, the animated height is written to the layout params. If the view has a Yoga
     * node, the height is also written to that node and the component's height is marked as
     * defined. A FastYogaLayout runs layout again through requestLayout, while for other views the
     * node is marked dirty so Yoga measures it again.
     */
    public static void createHeightAnimator(final QAComponent component, final View view, final QAAnimatorSet set, final PropertyValuesHolder propertyValuesHolder) {
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast holds because addHeightKeyframes builds int keyframes.
                int height = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
                YogaNode node = YogaUtil.getYogaNode(view);
                if (node != null) {
                    node.setHeight(height);
                    component.setHeightDefined(true);
                    if (view instanceof FastYogaLayout) {
                        view.requestLayout();
                    } else {
                        node.dirty();
                    }
                }
            }

        });
        set.playTogether(animator);
    }

    /**
     * Mirrors createHeightAnimator for the width, writing it to the layout params, the Yoga node
     * and the component's width-defined flag.
     */
    public static void createWidthAnimator(final QAComponent component, final View view, QAAnimatorSet set, final PropertyValuesHolder propertyValuesHolder) {
        final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
                YogaNode node = YogaUtil.getYogaNode(view);
                if (node != null) {
                    node.setWidth(width);
                    component.setWidthDefined(true);
                    if (view instanceof FastYogaLayout) {
                        view.requestLayout();
                    } else {
                        node.dirty();
                    }
                }
            }

        });
        set.playTogether(animator);
    }

    /**
     * Blends the color itself: the animator only runs a float from 0 to 1, and an ArgbEvaluator
     * mixes the colors of the first and last keyframes. Any keyframes in between are not used.
     */
    public static void createBackgroundColorAnimator(final QAComponent component, QAAnimatorSet set, Keyframe[] keyframes) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.getValues()[INDEX_FIRST].setPropertyName("backgroundColor");
        final Object startValue = keyframes[INDEX_FIRST].getValue();
        final Object endValue = keyframes[keyframes.length - 1].getValue();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fractionValue = (Float) valueAnimator.getAnimatedValue();
                ArgbEvaluator evaluator = new ArgbEvaluator();
                Object result = evaluator.evaluate(fractionValue, startValue, endValue);
                // The blended ARGB Integer is applied through the component, not set on the view
                // directly.
                component.setBackgroundColor((Integer) result);
            }
        });
        set.playTogether(animator);
    }

    /**
     * Adds keyframes from one animation step in a fixed order. Transform sub-keys are read only
     * when "transform" casts to a JSON object; otherwise that part of the step is skipped.
     */
    public static void addElementKeyframes(QAComponent component, QASDKInstance instance, QAAnimatorSet animatorSet, Map<String, List<Keyframe>> keyframesMap,
                                           JSONObject animation) {

        addOpacityKeyframes(keyframesMap, animation);

        addBackgroundColorKeyframes(keyframesMap, animation);

        addBackgroundPositionKeyframes(component, keyframesMap, animation);

        addWidthKeyframes(instance, keyframesMap, animation);

        addHeightKeyframes(instance, keyframesMap, animation);

        applyTransformOrigin(animatorSet, animation);

        if (animation.containsKey("transform")) {
            Object transform = animation.get("transform");
            JSONObject transformObj = SystemUtils3.castTo(transform, JSONObject.class, true);

            if (transformObj != null) {
                addRotationKeyframes(keyframesMap, transformObj);

                addScaleKeyframes(keyframesMap, transformObj);

                addTranslationKeyframes(instance, keyframesMap, transformObj);
            }

        }
    }

    /**
     * A step that has "transformOrigin" passes that text to the set as an Origin callback.
     */
    public static void applyTransformOrigin(QAAnimatorSet animatorSet, JSONObject animation) {
        if (animation.containsKey("transformOrigin")) {
            String origin = animation.getString("transformOrigin");
            animatorSet.setCallback(new Origin(origin));
        }
    }

    /**
     * Heights come from Attributes.getInt with a default of -1, and any result below zero adds
     * nothing. The fixPoint pattern used throughout puts the first keyframe of a property at
     * fraction 0 and every later one at fraction 1. With two steps, the property therefore
     * animates from the first value to the second.
     */
    public static void addHeightKeyframes(QASDKInstance instance, Map<String, List<Keyframe>> keyframesMap, JSONObject animation) {
        String heightStr = animation.getString("height");
        int height = Attributes.getInt(instance, heightStr, -1);
        if (height >= 0) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("height")) {
                keyframesMap.put("height", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            keyframesMap.get("height").add(Keyframe.ofInt(fixPoint, height));
        }
    }

    /**
     * Needs both a backgroundPosition value and a background size on the component. Without a size
     * there is no image size from which to compute the free space, so the step adds nothing. A
     * NumberFormatException in parsing the size or the position drops only this keyframe.
     */
    public static void addBackgroundPositionKeyframes(QAComponent component, Map<String, List<Keyframe>> keyframesMap, JSONObject animation) {
        String backgroundPosStr = animation.getString("backgroundPosition");
        if (TextUtils.isEmpty(backgroundPosStr)) {
            return;
        }
        if (TextUtils.isEmpty(component.getBackgroundSize())) {
            return;
        }
        // Tokens are split on single spaces, so "50% 50%" gives two tokens.
        String[] backgroundSizes = component.getBackgroundSize().split(" ");
        Integer[] componentSize = getComponentSize(component);
        Integer[] backgroundSize;
        try {
            backgroundSize = resolveBackgroundSize(backgroundSizes, componentSize);
        } catch (NumberFormatException e) {
            return;
        }
        String[] backgroundPositions = backgroundPosStr.split(" ");
        Integer[] backgroundPixels;
        try {
            backgroundPixels = computeBackgroundPixels(backgroundSize, componentSize, backgroundPositions);
        } catch (NumberFormatException e) {
            return;
        }
        float fixPoint = INDEX_FIRST;
        if (!keyframesMap.containsKey("backgroundPosition")) {
            keyframesMap.put("backgroundPosition", new ArrayList<Keyframe>());
        } else {
            fixPoint = INDEX_SECOND;
        }
        // The keyframe holds an Integer[] of x and y offsets. These values are interpolated by the
        // IntArrayEvaluator installed in createBackgroundPositionAnimator.
        keyframesMap.get("backgroundPosition").add(
                Keyframe.ofObject(
                        fixPoint,
                        backgroundPixels
                )
        );
    }

    public static void addBackgroundColorKeyframes(Map<String, List<Keyframe>> keyframesMap, JSONObject animation) {
        String backgroundColorStr = animation.getString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColorStr)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("backgroundColor")) {
                keyframesMap.put("backgroundColor", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            // The color is parsed by QAResourceUtils, with Color.TRANSPARENT as its fallback.
            keyframesMap.get("backgroundColor").add(Keyframe.ofInt(fixPoint,
                    QAResourceUtils.getColor(backgroundColorStr, Color.TRANSPARENT)));
        }
    }

    public static void addOpacityKeyframes(Map<String, List<Keyframe>> keyframesMap, JSONObject animation) {

        // Opacity is stored under the View property key "alpha". The NaN default marks a value
        // that is missing or cannot be parsed, and such a value adds nothing.
        double opacity = Attributes.getDouble(animation.getString("opacity"), Double.NaN);
        if (!Double.isNaN(opacity)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("alpha")) {
                keyframesMap.put("alpha", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            keyframesMap.get("alpha").add(Keyframe.ofFloat(fixPoint, (float) opacity));
        }
    }

    /**
     * Mirrors addHeightKeyframes for the width, with the same -1 default and fixPoint pattern.
     */
    public static void addWidthKeyframes(QASDKInstance instance, Map<String, List<Keyframe>> keyframesMap, JSONObject animation) {
        String widthStr = animation.getString("width");
        int width = Attributes.getInt(instance, widthStr, -1);
        if (width >= 0) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("width")) {
                keyframesMap.put("width", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }

            keyframesMap.get("width").add(Keyframe.ofInt(fixPoint, width));
        }
    }

    /**
     * The value is resolved with the instance through Attributes.getFloat, with NaN as the
     * default. A result that FloatUtil treats as undefined adds nothing.
     */
    public static void addTranslationKeyframe(QASDKInstance instance, Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj, String animKey, String propertyName) {
        float valueF = Attributes.getFloat(instance, transformObj.getString(animKey), Float.NaN);
        if (!FloatUtil.isUndefined(valueF)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey(propertyName)) {
                keyframesMap.put(propertyName, new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }

            keyframesMap.get(propertyName).add(Keyframe.ofFloat(fixPoint, valueF));
        }
    }

    /**
     * The per-axis keys are read first. The "translate" fallback then fills only the axes that
     * have no key of their own in this step, so each axis gets at most one keyframe per step.
     */
    public static void addTranslationKeyframes(QASDKInstance instance, Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj) {
        addTranslationKeyframe(instance, keyframesMap, transformObj, "translateX", "translationX");
        addTranslationKeyframe(instance, keyframesMap, transformObj, "translateY", "translationY");
        addTranslationKeyframe(instance, keyframesMap, transformObj, "translateZ", "translationZ");

        addTranslateFallbackKeyframe(keyframesMap, transformObj, "translateX", "translationX");
        addTranslateFallbackKeyframe(keyframesMap, transformObj, "translateY", "translationY");
        addTranslateFallbackKeyframe(keyframesMap, transformObj, "translateZ", "translationZ");
    }

    public static void addTranslateFallbackKeyframe(Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj, String animKey, String propertyName) {
        if (transformObj.containsKey("translate") && !transformObj.containsKey(animKey)) {
            // Unlike the per-axis keys, the fallback value is parsed by Attributes.getDouble
            // without the instance.
            double valueD = Attributes.getDouble(transformObj.getString("translate"), Double.NaN);
            if (!Double.isNaN(valueD)) {
                float fixPoint = INDEX_FIRST;
                if (!keyframesMap.containsKey(propertyName)) {
                    keyframesMap.put(propertyName, new ArrayList<Keyframe>());
                } else {
                    fixPoint = INDEX_SECOND;
                }
                keyframesMap.get(propertyName).add(Keyframe.ofFloat(fixPoint, (float) valueD));
            }
        }
    }

    /**
     * Each scale property keeps at most two keyframes, so a third step that carries a scale value
     * adds nothing. The map entry is still created before the cap is checked.
     */
    public static void addScaleKeyframe(Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj, String animKey, String propertyName) {
        double valueD = Attributes.getDouble(transformObj.getString(animKey), Double.NaN);

        if (!Double.isNaN(valueD)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey(propertyName)) {
                keyframesMap.put(propertyName, new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            List<Keyframe> keyframes = keyframesMap.get(propertyName);
            if (keyframes != null && keyframes.size() < 2) {
                keyframesMap.get(propertyName).add(Keyframe.ofFloat(fixPoint, (float) valueD));
            }
        }
    }

    /**
     * "scale" applies to each axis that has no "scaleX" or "scaleY" of its own.
     */
    public static void addScaleKeyframes(Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj) {
        if (transformObj.containsKey("scaleX")) {
            addScaleKeyframe(keyframesMap, transformObj, "scaleX", "scaleX");
        }
        if (transformObj.containsKey("scaleY")) {
            addScaleKeyframe(keyframesMap, transformObj, "scaleY", "scaleY");
        }
        if (transformObj.containsKey("scale") && !transformObj.containsKey("scaleX")) {
            addScaleKeyframe(keyframesMap, transformObj, "scale", "scaleX");
        }
        if (transformObj.containsKey("scale") && !transformObj.containsKey("scaleY")) {
            addScaleKeyframe(keyframesMap, transformObj, "scale", "scaleY");
        }
    }

    /**
     * "rotate" maps to the View rotation around Z, and "rotateX" and "rotateY" map to rotationX
     * and rotationY. All three take degrees from parseAngle, the unit that View rotation
     * properties expect.
     */
    public static void addRotationKeyframes(Map<String, List<Keyframe>> keyframesMap, JSONObject transformObj) {
        double rotationZ = parseAngle(transformObj.getString("rotate"));
        if (!Double.isNaN(rotationZ)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("rotation")) {
                keyframesMap.put("rotation", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            keyframesMap.get("rotation").add(Keyframe.ofFloat(fixPoint, (float) rotationZ));
        }

        double rotationX = parseAngle(transformObj.getString("rotateX"));
        if (!Double.isNaN(rotationX)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("rotationX")) {
                keyframesMap.put("rotationX", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            keyframesMap.get("rotationX").add(Keyframe.ofFloat(fixPoint, (float) rotationX));
        }

        double rotationY = parseAngle(transformObj.getString("rotateY"));
        if (!Double.isNaN(rotationY)) {
            float fixPoint = INDEX_FIRST;
            if (!keyframesMap.containsKey("rotationY")) {
                keyframesMap.put("rotationY", new ArrayList<Keyframe>());
            } else {
                fixPoint = INDEX_SECOND;
            }
            keyframesMap.get("rotationY").add(Keyframe.ofFloat(fixPoint, (float) rotationY));
        }
    }

    /**
     * Returns null when there are no steps, no component or no host view. Otherwise the keyframe
     * map collects each property's values across all steps, and the properties with two or more
     * values become animators added to the copied set.
     */
    public static QAAnimatorSet createAnimations(QASDKInstance instance, QAAnimatorSet baseAnim,
                                                 JSONArray animations, final QAComponent component, AnimationCallback taskCommitter) {
        if (animations == null || animations.size() == 0 || component == null) {
            return null;
        }
        final View view = component.getHostView();
        if (view == null) {
            return null;
        }
        QAAnimatorSet animatorSet = null;
        Map<String, List<Keyframe>> keyframesMap = new HashMap<>(20);
        try {
            // The set is created inside the try block, so if a later step fails with a
            // JSONException, the set is still returned.
            animatorSet = QAAnimatorSet.copyFrom(baseAnim, component, taskCommitter);
            for (int i = INDEX_FIRST; i < animations.size(); i++) {
                JSONObject animation = animations.getJSONObject(i);
                addElementKeyframes(component, instance, animatorSet, keyframesMap, animation);
            }

            Iterator<Map.Entry<String, List<Keyframe>>> iterator =
                    keyframesMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Keyframe>> entry = iterator.next();
                String key = entry.getKey();
                List<Keyframe> keyframes1 = entry.getValue();
                // A property with a single keyframe has nothing to interpolate and is skipped, so
                // a one-step array produces no animators.
                if (keyframes1.size() < 2) {
                    continue;
                }

                // This runs only when at least one property will be animated. If no property is
                // animated, the set keeps whatever state copyFrom gave it.
                animatorSet.setEnded(true);

                Keyframe[] keyframes = new Keyframe[keyframes1.size()];
                keyframes1.toArray(keyframes);
                // The holder is named by the key. For View properties, this name selects the
                // setter that ObjectAnimator calls.
                PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(key, keyframes);
                createPropertyAnimator(component, view, animatorSet, key, keyframes, propertyValuesHolder);
            }
        } catch (JSONException e) {
            // a malformed animation entry leaves the animator set as built so far
        }
        return animatorSet;
    }
}
