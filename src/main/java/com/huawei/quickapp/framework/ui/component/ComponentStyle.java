/*
 * Builds a JSON snapshot of a component's style: its measured width and height, plus background,
 * animation, display, flex, position and direction values read from the component. Sizes come from
 * the laid-out host view when one exists, otherwise from the Yoga node, and are converted to
 * quick-app pixels.
 */
package com.huawei.quickapp.framework.ui.component;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaValue;
import com.huawei.fastapp.StyleValueUtils;

/**
 * All css style attributes of a component
 */
public class ComponentStyle {

    private QAComponent component;

    public ComponentStyle(QAComponent component){
        this.component=component;
    }

    /**
     * <p>
     * 获取css中 的 所有 设置/(css中显示设定的)
     * </p>
     *
     * @return all css style setting
     */
    public JSONObject getStyleObj() {
        JSONObject obj = new JSONObject();
        obj.put("width",getWidth());
        obj.put("height",getHeight());
        obj.put("animationDirection",component.getAttribute("animationDirection"));
        obj.put("backgroundImage",component.getAttribute("backgroundImage"));
        obj.put("backgroundSize",component.getAttribute("backgroundSize"));
        obj.put("backgroundRepeat",component.getAttribute("backgroundRepeat"));
        obj.put("backgroundPosition",component.getAttribute("backgroundPosition"));
        obj.put("display",component.getDisplay());
        obj.put("flexBasis",component.getFlexBasis());
        obj.put("flexGrow",component.getFlexGrow());
        obj.put("flexShrink",component.getFlexShrink());
        obj.put("position",component.getPosition().getMode());
        obj.put("dir",component.getDir());
        return obj;
    }


    /**
     * A host view's width is an int, so it is always converted. With no view, the Yoga node's
     * width is used instead; with no node or no value the result stays NaN, and a NaN from the
     * node passes through as well.
     */
    private float getWidth() {
        float width = Float.NaN;
        View view = component.getRealHostView();
        if (view != null) {
            width = view.getWidth();
        } else {
            YogaNode node = component.getNode();
            if (node != null) {
                YogaValue widthValue = node.getWidth();
                if (widthValue != null)
                width = widthValue.value;
            }
        }
        // Conversion is skipped for NaN, so an unknown size is returned as NaN rather than as a
        // converted number.
        if (!Float.isNaN(width)) {
            width = StyleValueUtils.toQuickAppPx(component.getInstance(), width);
        }
        return width;
    }



    /**
     * Mirrors getWidth for the vertical axis: the view height first, then the Yoga node height,
     * and NaN when neither is available.
     */
    private float getHeight() {
        float height = Float.NaN;
        View view = component.getRealHostView();
        if (view != null) {
            height = view.getHeight();
        } else {
            YogaNode node = component.getNode();
            if (node != null) {
                YogaValue heightValue = node.getHeight();
                if (heightValue != null)
                height = heightValue.value;
            }
        }
        if (!Float.isNaN(height)) {
            height = StyleValueUtils.toQuickAppPx(component.getInstance(), height);
        }
        return height;
    }
}
