/*
 * Drives per-page animations for a vertical pager: for each page still partly visible, it turns
 * the page's position into an eased ratio and interpolates every keyframed property between its
 * fraction-0 and fraction-1 values. transformPage first snapshots the transform state of the child
 * component whose host view is the page, keyed by hashCode in originalStates. It then hands each
 * keyframed SingleAnimation to applyAnimation, which uses the evaluate helpers and applyOriginTo.
 * restoreComponents later writes those snapshots back onto every child view. setAnimations,
 * setParentComponent and setOriginAndInstance must be called before paging; otherwise nothing is
 * animated, no states are saved and no pivot is set.
 */
package com.huawei.fastapp.api.view.swiper;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.Keyframe;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser.SingleAnimation;
import com.huawei.quickapp.framework.ui.component.animation.EaseInterpolator;
import com.huawei.quickapp.framework.ui.component.animation.Origin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AnimationPageTransformer implements VerticalViewPager.PageTransformer {

    /**
     * Property keys shared by two maps: the keyframe map of each SingleAnimation and the
     * saved-state JSON objects, so a snapshot entry and a keyframe entry for the same property use
     * the same string.
     */
    public interface PropertyNames {
        String TRANSLATION_X = "translationX";
        String TRANSLATION_Y = "translationY";
        String SCALE_X = "scaleX";
        String SCALE_Y = "scaleY";
        String ALPHA = "alpha";
        String ROTATION = "rotation";
        String ROTATION_X = "rotationX";
        String ROTATION_Y = "rotationY";
        String BACKGROUND_COLOR = "backgroundColor";
    }

    public static final String TAG = "PageTransformer";
    /**
     * Left null, transformPage returns at once and leaves every page untouched.
     */
    public ArrayList<SingleAnimation> animations;
    public ArgbEvaluator argbEvaluator;
    /**
     * One snapshot per component, keyed by its hashCode; the first one saved is kept until the map
     * is cleared, so it holds the values from before any animation ran.
     */
    public Map<Integer,JSONObject> originalStates = new HashMap<>();
    /**
     * Created lazily as an EaseInterpolator by getInterpolator when no other interpolator was set.
     */
    public Interpolator interpolator;
    public QAComponent parentComponent;
    public QASDKInstance instance;
    /**
     * Pivot settings applied to a view before rotation and scale; null means the view keeps its
     * current pivot.
     */
    public Origin origin;

    /**
     * Maps page distance to animation progress: 1 - |position| is 1 for the centred page and 0 at
     * the edge. For example, position -0.25 gives interpolation(0.75), so a page a quarter off
     * screen is three quarters of the way to its end values.
     */
    public final float computeInterpolation(float position){
        Interpolator interpolator = getInterpolator();
        return interpolator.getInterpolation(1.0f -  Math.abs(position));
    }

    @Override
    public void transformPage(@NonNull @NotNull View view, float position) {
        // Pages at or beyond ±1 are fully off screen and are skipped, so they keep whatever values
        // the last in-range call set.
        if (animations == null || position >= 1.0f || position <= -1.0f){
            return;
        }
        float interpolatedRatio = computeInterpolation(position);
        // Finds the component hosting this page so its state is saved before the first animation
        // changes it; the loop stops at the first match.
        List<QAComponent> components = getChildComponents();
        for (QAComponent component : components){
            if (component.getHostView() == view){
                saveOriginalState(component);
                break;
            }
        }

        // Animations run in list order, so when two of them key the same property, the later one
        // wins for this frame.
        for (int i = 0; i < animations.size(); i++) {
            SingleAnimation animation = animations.get(i);
            if (hasKeyframes(animation)){
                applyAnimation(animation, interpolatedRatio, view);
            }
        }
    }

    public <T extends Interpolator> void setInterpolator(T interpolator) {
        this.interpolator = interpolator;
    }

    public final Interpolator getInterpolator() {
        if (interpolator == null){
            interpolator = new EaseInterpolator();
        }
        return interpolator;
    }

    public void setAnimations(ArrayList<SingleAnimation> animations) {
        this.animations = animations;
    }

    /**
     * True only when the animation has a non-null map with at least one property name; the lists
     * under those names may still be empty.
     */
    public final boolean hasKeyframes(SingleAnimation animation) {
        Map<String, List<Keyframe>> keyframeMap = animation.getKeyframeMap();
        return keyframeMap != null && !keyframeMap.keySet().isEmpty();
    }

    /**
     * Each property name picks one View setter; unknown names are ignored. Rotation and scale call
     * applyOriginTo first so the pivot is in place before the transform is set.
     */
    public final void applyAnimation(SingleAnimation animation, float interpolatedRatio, View view) {
        Iterator<String> iterator = animation.getKeyframeMap().keySet().iterator();
        while (iterator.hasNext()) {
            String propertyName = iterator.next();
            List<Keyframe> keyframes = animation.getKeyframeMap().get(propertyName);
            if (keyframes == null || keyframes.isEmpty()) {
                continue;
            }
            switch (propertyName) {
                case PropertyNames.TRANSLATION_X:
                    view.setTranslationX(evaluateTranslation(keyframes, interpolatedRatio, view, true));
                    break;
                case PropertyNames.TRANSLATION_Y:
                    view.setTranslationY(evaluateTranslation(keyframes, interpolatedRatio, view, false));
                    break;
                case PropertyNames.ROTATION:
                    // Rotations fall back to 0 at any endpoint that has no keyframe.
                    float rotation = evaluateFloat(keyframes, interpolatedRatio, 0, 0);
                    applyOriginTo(view);
                    view.setRotation(rotation);
                    break;
                case PropertyNames.ROTATION_X:
                    float rotationX = evaluateFloat(keyframes, interpolatedRatio, 0, 0);
                    applyOriginTo(view);
                    view.setRotationX(rotationX);
                    break;
                case PropertyNames.ROTATION_Y:
                    float rotationY = evaluateFloat(keyframes, interpolatedRatio, 0, 0);
                    applyOriginTo(view);
                    view.setRotationY(rotationY);
                    break;
                case PropertyNames.SCALE_X:
                    // Scale, and alpha below, fall back to 1, the view's untransformed value, at
                    // any endpoint that has no keyframe.
                    float scaleX = evaluateFloat(keyframes, interpolatedRatio, 1, 1);
                    applyOriginTo(view);
                    view.setScaleX(scaleX);
                    break;
                case PropertyNames.SCALE_Y:
                    float scaleY = evaluateFloat(keyframes, interpolatedRatio, 1, 1);
                    applyOriginTo(view);
                    view.setScaleY(scaleY);
                    break;
                case PropertyNames.ALPHA:
                    view.setAlpha(evaluateFloat(keyframes, interpolatedRatio, 1, 1));
                    break;
                case PropertyNames.BACKGROUND_COLOR:
                    // Colour is only animated when the property has exactly two keyframes, which
                    // evaluateColor expects to sit at fractions 0 and 1.
                    if(keyframes.size() != 2){
                        break;
                    }
                    int bgColor = evaluateColor(keyframes, interpolatedRatio);
                    view.setBackgroundColor(bgColor);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Blends between the keyframe colours at fractions 0 and 1. Keyframes at other fractions are
     * ignored, and an endpoint with no keyframe stays 0.
     */
    public final int evaluateColor(List<Keyframe> keyframes, float fraction) {
        int startColor = 0x00;
        int endColor = 0x00;
        for(Keyframe keyframe : keyframes){
            int keyColor = SystemUtils3.castTo(keyframe.getValue(), Integer.class, false);
            if(keyframe.getFraction() == 0){
                startColor = keyColor;
            }else if (keyframe.getFraction() == 1){
                endColor = keyColor;
            }
        }
        // ArgbEvaluator blends each channel separately, alpha included; fraction 0.5 lands halfway
        // between the two colours on every channel.
        return (int)getArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    /**
     * Records the component's values for every property in PropertyNames, but only on the first
     * call for a given hashCode, so repeated page transforms cannot overwrite it with
     * already-animated values.
     */
    public final void saveOriginalState(QAComponent component) {
        int componentId = component.hashCode();
        if(!originalStates.containsKey(componentId)){
            JSONObject state = new JSONObject();
            state.put(PropertyNames.SCALE_X, component.getScaleX());
            state.put(PropertyNames.SCALE_Y, component.getScaleY());
            state.put(PropertyNames.TRANSLATION_X, component.getTranslateX());
            state.put(PropertyNames.TRANSLATION_Y, component.getTranslateY());
            state.put(PropertyNames.ALPHA, component.getOpacity());
            state.put(PropertyNames.ROTATION, component.getRotation());
            state.put(PropertyNames.ROTATION_X, component.getRotationX());
            state.put(PropertyNames.ROTATION_Y, component.getRotationY());
            state.put(PropertyNames.BACKGROUND_COLOR, component.getBackgroundColor());
            originalStates.put(componentId, state);
        }
    }

    /**
     * Returns null when no snapshot exists for the key; restoreViewState treats that as nothing to
     * restore.
     */
    public final JSONObject getSavedState(int key) {
        if (originalStates.containsKey(key)){
            return originalStates.get(key);
        }
        return null;
    }

    /**
     * Puts each child's host view back to its snapshot; children that are null or have no host
     * view are skipped.
     */
    public void restoreComponents() {
        List<QAComponent> components = getChildComponents();
        if (components == null || components.isEmpty()) {
            return;
        }

        for (QAComponent component : components) {
            if (component == null || component.getHostView() == null) {
                continue;
            }
            restoreViewState(component);
        }
    }

    /**
     * Writes saved values back in the JSON object's own entry order. Each value is cast to float,
     * or to int for the colour; null values are skipped, but the pivot is still applied for
     * rotation and scale keys.
     */
    public final void restoreViewState(QAComponent component) {
        View view = component.getHostView();
        JSONObject states = getSavedState(component.hashCode());
        if (states == null || states.keySet().isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : states.entrySet()) {
            String key = entry.getKey();
            switch (key) {
                case PropertyNames.ROTATION_X:
                    applyOriginTo(view);
                    if (entry.getValue() != null) {
                        view.setRotationX((float) entry.getValue());
                    }
                    break;
                case PropertyNames.ROTATION_Y:
                    applyOriginTo(view);
                    if (entry.getValue() != null) {
                        view.setRotationY((float) entry.getValue());
                    }
                    break;
                case PropertyNames.ROTATION:
                    applyOriginTo(view);
                    if (entry.getValue() != null) {
                        view.setRotation((float) entry.getValue());
                    }
                    break;
                case PropertyNames.SCALE_X:
                    applyOriginTo(view);
                    if (entry.getValue() != null) {
                        view.setScaleX((float) entry.getValue());
                    }
                    break;
                case PropertyNames.SCALE_Y:
                    applyOriginTo(view);
                    if (entry.getValue() != null) {
                        view.setScaleY((float) entry.getValue());
                    }
                    break;
                case PropertyNames.ALPHA:
                    if (entry.getValue() != null) {
                        view.setAlpha((float) entry.getValue());
                    }
                    break;
                case PropertyNames.TRANSLATION_X:
                    if (entry.getValue() != null) {
                        view.setTranslationX((float) entry.getValue());
                    }
                    break;
                case PropertyNames.TRANSLATION_Y:
                    if (entry.getValue() != null) {
                        view.setTranslationY((float) entry.getValue());
                    }
                    break;
                case PropertyNames.BACKGROUND_COLOR:
                    // The saved colour is only written back when the component reports that a
                    // background colour is set.
                    if (component.isBackgroundColorSet() && entry.getValue() != null) {
                        component.setBackgroundColor((int) entry.getValue());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the parent's children list only when the parent is a QAVContainer; otherwise it
     * returns a new empty list, so callers never receive null from here.
     */
    public final List<QAComponent> getChildComponents(){
        List<QAComponent> children = new ArrayList<>();
        QAComponent component = parentComponent;
        if (component != null && component instanceof QAVContainer){
            children = SystemUtils3.castTo(component, QAVContainer.class, false).children();
        }
        return children;
    }

    /**
     * start and end are defaults that keyframes at fractions exactly 0 and 1 replace. For example,
     * with keyframes 0→0.5 and 1→1.0, a ratio of 0.6 gives 0.5 + 0.6 × (1.0 − 0.5) = 0.8.
     */
    public final float evaluateFloat(List<Keyframe> keyframes, float interpolatedRatio, float start, float end){
        for(Keyframe keyframe : keyframes){
            if(keyframe.getFraction() == 0){
                start = SystemUtils3.castTo(keyframe.getValue(), Float.class, false);
            }else if (keyframe.getFraction() == 1){
                end = SystemUtils3.castTo(keyframe.getValue(), Float.class, false);
            }
        }

        FloatEvaluator floatEvaluator = getFloatEvaluator();
        return floatEvaluator.evaluate(interpolatedRatio, start, end);
    }

    /**
     * Each keyframe value is a JSON object with type and value. "percentage" scales the view's
     * width (isX) or height, "px" uses the value as is, and any other type yields 0. Example:
     * width 400 with percentage 0.25 gives 100 px, so going from 0 to that end at ratio 0.5
     * translates by 50.
     */
    public final float evaluateTranslation(List<Keyframe> keyframes, float interpolatedRatio, View view, boolean isX) {
        float start = 0;
        float end = 0;
        for (Keyframe keyframe : keyframes){
            float keyframeStart = 0;
            JSONObject keyframePX = SystemUtils3.castTo(keyframe.getValue(), JSONObject.class, false);
            if (keyframePX.get("type").equals("percentage")){
                float fraction = (float) keyframePX.get("value");
                if (isX){
                    keyframeStart = view.getWidth() * fraction;
                }else{
                    keyframeStart = view.getHeight() * fraction;
                }
            }else if(keyframePX.get("type").equals("px")){
               keyframeStart = (float) keyframePX.get("value");
            }
            if(keyframe.getFraction() == 0){
                start = keyframeStart;
            }else if (keyframe.getFraction() == 1) {
                end = keyframeStart;
            }
        }
        FloatEvaluator floatEvaluator = getFloatEvaluator();
        return floatEvaluator.evaluate(interpolatedRatio, start, end);
    }

    /**
     * Points the shared Origin at this view and applies it with the stored instance; a missing
     * origin is a no-op.
     */
    public final void applyOriginTo(View view) {
        if (origin != null){
            origin.setTarget(view);
            origin.applyOrigin(instance);
        }
    }

    /**
     * One FloatEvaluator is created on first use and reused for every property and frame.
     */
    public final FloatEvaluator getFloatEvaluator() {
        if(floatEvaluator == null){
            floatEvaluator = new FloatEvaluator();
        }
        return floatEvaluator;
    }

    public final ArgbEvaluator getArgbEvaluator(){
        if(argbEvaluator == null){
            argbEvaluator = new ArgbEvaluator();
        }
        return argbEvaluator;
    }

    /**
     * Lazily filled by getFloatEvaluator.
     */
    public FloatEvaluator floatEvaluator;

    /**
     * Both values are used together in applyOriginTo and must be set before paging for the pivot
     * to take effect.
     */
    public void setOriginAndInstance(QASDKInstance instance, Origin origin) {
        this.origin = origin;
        this.instance = instance;
    }

    /**
     * The parent container whose children are snapshotted, matched against page views and
     * restored.
     */
    public void setParentComponent(QAComponent parentComponent) {
        this.parentComponent = parentComponent;
    }
}
