/*
 * Builds a JSON snapshot of a component's size, background attributes, flex settings, display,
 * position mode and direction. Width and height come from the host view once it exists, otherwise
 * from the component's Yoga node, and are converted with StyleConverter.convertPx for the
 * component's instance. The other entries are read straight from the component.
 */
package com.taobao.weex.ui.component;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaValue;
import com.huawei.fastapp.utils.StyleConverter;

public class ComponentStyle {
  private WXComponent component;
  ComponentStyle(WXComponent component) {
    this.component = component;
  }

  /**
   * Returns NaN when there is neither a host view nor a node height; a host view that has not been
   * laid out yet reports 0.
   */
  private float getHeight() {
    float result = Float.NaN;
    View view = component.getRealHostView();
    if (view != null) {
      result = view.getHeight();
    } else {
      YogaNode node = component.getNode();
      if (node != null) {
        YogaValue value = node.getHeight();
        if (value != null) {
          result = value.value;
        }
      }
    }
    // NaN skips conversion, so getStyleObj then stores NaN for the size.
    if (!Float.isNaN(result)) {
      result = StyleConverter.convertPx(component.getInstance(), result);
    }
    return result;
  }

  /**
   * Mirrors getHeight, using the view's or the node's width.
   */
  private float getWidth() {
    float result = Float.NaN;
    View view = component.getRealHostView();
    if (view != null) {
      result = view.getWidth();
    } else {
      YogaNode node = component.getNode();
      if (node != null) {
        YogaValue value = node.getWidth();
        if (value != null) {
          result = value.value;
        }
      }
    }
    if (!Float.isNaN(result)) {
      result = StyleConverter.convertPx(component.getInstance(), result);
    }
    return result;
  }

  JSONObject getStyleObj() {
    JSONObject obj = new JSONObject();
    obj.put("width", getWidth());
    obj.put("height", getHeight());
    obj.put("backgroundImage", component.getAttribute("backgroundImage"));
    obj.put("backgroundSize", component.getAttribute("backgroundSize"));
    obj.put("backgroundRepeat", component.getAttribute("backgroundRepeat"));
    obj.put("backgroundPosition", component.getAttribute("backgroundPosition"));
    obj.put("display", component.getDisplay());
    obj.put("flexBasis", component.getFlexBasis());
    obj.put("flexGrow", component.getFlexGrow());
    obj.put("flexShrink", component.getFlexShrink());
    obj.put("position", component.getPosition().getMode());
    obj.put("dir", component.getDir());
    return obj;
  }
}
