package com.huawei.quickapp.framework.ui.component;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;

/**
 * Builds a component's computed style as JSON. Keys prefixed "raw" hold device pixels; the same
 * keys without the prefix hold those values converted by toQuickAppPx.
 */
public class ComponentStyleHelper {
  private static final String TAG =  ComponentStyleHelper.class.getSimpleName();
  private QAComponent component;
  public ComponentStyleHelper(QAComponent component) {
    this.component = component;
  }

  /**
   * Fills the given object, or a new one when null, and returns it. Without a host view only
   * "position" is written.
   */
  public JSONObject getComputedStyle(JSONObject obj){
    if (obj == null) {
      obj = new JSONObject();
    }
    View view = component.getRealHostView();
    QASDKInstance instance = component.getInstance();

    if (view != null) {
      getViewFocus(obj, view);
      getViewLayout(obj, view, instance);
      getViewBorder(obj, view, instance);
      getViewBackground(obj, view);
    }
    getViewPositionMode(obj);
    return obj;
  }



  private void getViewPositionMode(JSONObject obj) {
    obj.put("position", component.getPosition().getMode());
  }

  /**
   * The background is read once and shared by the color and size lookups.
   */
  private void getViewBackground(JSONObject obj, View view) {
    Drawable viewBG = view.getBackground();
    getViewBackgroundGradients(obj);
    getViewBackgroundColor(obj, viewBG);
    getViewBackgroundImage(obj);
    getViewBackgroundSize(obj, viewBG);
    getViewBackgroundRepeat(obj);
    getViewBackgroundPosition(obj);
  }

  /**
   * The color key is written only when a CSS background drawable is found; its alpha is combined
   * into the color.
   */
  private void getViewBackgroundColor(JSONObject obj, Drawable viewBG) {
    CSSBackgroundDrawable cssDrawable = getCssBackgroundDrawable(viewBG);
    if (cssDrawable != null) {
      int backgroundColor = cssDrawable.getColor();
      int alpha = cssDrawable.getAlpha();
      obj.put("backgroundColor", StyleValueUtils.colorWithAlpha(backgroundColor, alpha));
    }

  }

  private void getViewBackgroundGradients(JSONObject obj) {
    //do not support
    obj.put("background", "no support");
  }

  private void getViewBackgroundImage(JSONObject obj) {
    //do not support
    obj.put("backgroundImage", "no support");
  }

  /**
   * The backgroundSize key appears only when a size drawable is found; image, repeat and position
   * are always written as unsupported.
   */
  private void getViewBackgroundSize(JSONObject obj, Drawable viewBG) {
    SizeBackgroundDrawable sizeDrawable = findSizeDrawable(viewBG);
    if (sizeDrawable != null) {
      //do not support
      obj.put("backgroundSize", "no support");
    }
  }

  private void getViewBackgroundRepeat(JSONObject obj) {
    //do not support
    obj.put("backgroundRepeat", "no support");
  }


  private void getViewBackgroundPosition(JSONObject obj) {
    //do not support
    obj.put("backgroundPosition", "no support");
  }

  /**
   * Border keys are written only when a CSS background drawable is the background or one of its
   * layers.
   */
  private void getViewBorder(JSONObject obj, View view, QASDKInstance instance) {
    Drawable viewBG = view.getBackground();
    CSSBackgroundDrawable cssDrawable = getCssBackgroundDrawable(viewBG);
    if (cssDrawable != null) {
      getViewBorderWidth(obj, instance, cssDrawable);
      getViewBorderStyle(obj, cssDrawable);
      getViewBorderColor(obj, cssDrawable);
      getViewBorderRadius(obj, instance, cssDrawable);
    }
  }

  /**
   * Each corner radius is read from one side: top gives top-left, right gives top-right, bottom
   * gives bottom-right, left gives bottom-left. The radii are arrays, converted element by
   * element.
   */
  private void getViewBorderRadius(JSONObject obj, QASDKInstance instance, CSSBackgroundDrawable cssDrawable) {
    float[] topLeftRaw = cssDrawable.getBorderSpace().borderTop.getStrokeRadius();
    obj.put("rawBorderTopLeftRadius", topLeftRaw);
    obj.put("borderTopLeftRadius", StyleValueUtils.toQuickAppPxArray(instance, topLeftRaw));

    float[] topRightRaw = cssDrawable.getBorderSpace().borderRight.getStrokeRadius();
    obj.put("rawBorderTopRightRadius", topRightRaw);
    obj.put("borderTopRightRadius", StyleValueUtils.toQuickAppPxArray(instance, topRightRaw));

    float[] bottomRightRaw = cssDrawable.getBorderSpace().borderBottom.getStrokeRadius();
    obj.put("rawBorderBottomRightRadius", bottomRightRaw);
    obj.put("borderBottomRightRadius", StyleValueUtils.toQuickAppPxArray(instance, bottomRightRaw));

    float[] bottomLeftRaw = cssDrawable.getBorderSpace().borderLeft.getStrokeRadius();
    obj.put("rawBorderBottomLeftRadius", bottomLeftRaw);
    obj.put("borderBottomLeftRadius", StyleValueUtils.toQuickAppPxArray(instance, bottomLeftRaw));
  }

  private void getViewBorderColor(JSONObject obj, CSSBackgroundDrawable cssDrawable) {
    int borderLeftColor = cssDrawable.getBorderSpace().borderLeft.getStrokeColor();
    obj.put("borderLeftColor", StyleValueUtils.colorToHex(borderLeftColor));

    int borderRightColor = cssDrawable.getBorderSpace().borderRight.getStrokeColor();
    obj.put("borderRightColor", StyleValueUtils.colorToHex(borderRightColor));

    int borderTopColor = cssDrawable.getBorderSpace().borderTop.getStrokeColor();
    obj.put("borderTopColor", StyleValueUtils.colorToHex(borderTopColor));

    int borderBottomColor = cssDrawable.getBorderSpace().borderBottom.getStrokeColor();
    obj.put("borderBottomColor", StyleValueUtils.colorToHex(borderBottomColor));
  }

  private void getViewBorderStyle(JSONObject obj, CSSBackgroundDrawable cssDrawable) {
    String borderStyle = cssDrawable.getBorderStyle();
    obj.put("borderStyle", borderStyle);
  }

  private void getViewBorderWidth(JSONObject obj, QASDKInstance instance, CSSBackgroundDrawable cssDrawable) {
    float borderLeftWidthRaw = cssDrawable.getBorderSpace().borderLeft.getStrokeWidth();
    obj.put("rawBorderLeftWidth", borderLeftWidthRaw);
    obj.put("borderLeftWidth", StyleValueUtils.toQuickAppPx(instance, borderLeftWidthRaw));

    float borderRightWidthRaw = cssDrawable.getBorderSpace().borderRight.getStrokeWidth();
    obj.put("rawBorderRightWidth", borderRightWidthRaw);
    obj.put("borderRightWidth", StyleValueUtils.toQuickAppPx(instance, borderRightWidthRaw));

    float borderTopWidthRaw = cssDrawable.getBorderSpace().borderTop.getStrokeWidth();
    obj.put("rawBorderTopWidth", borderTopWidthRaw);
    obj.put("borderTopWidth", StyleValueUtils.toQuickAppPx(instance, borderTopWidthRaw));

    float borderBottomWidthRaw = cssDrawable.getBorderSpace().borderBottom.getStrokeWidth();
    obj.put("rawBorderBottomWidth", borderBottomWidthRaw);
    obj.put("borderBottomWidth", StyleValueUtils.toQuickAppPx(instance, borderBottomWidthRaw));
  }

  /**
   * Layers are searched from the top down, so the topmost CSS layer wins. Only one level of layers
   * is searched.
   */
  private CSSBackgroundDrawable getCssBackgroundDrawable(Drawable viewBG) {
    if (viewBG instanceof CSSBackgroundDrawable) {
      return (CSSBackgroundDrawable) viewBG;
    }
    if (viewBG instanceof LayerDrawable) {
      LayerDrawable layers = (LayerDrawable) viewBG;
      for (int i = layers.getNumberOfLayers() - 1; i >= 0; i--) {
        Drawable drawable = layers.getDrawable(i);
        if (drawable instanceof CSSBackgroundDrawable) {
          return (CSSBackgroundDrawable) drawable;
        }
      }
    }
    return null;
  }

  /**
   * Depth-first, starting from the bottom layer, and it descends into nested layer drawables.
   */
  private SizeBackgroundDrawable findSizeDrawable(Drawable viewBG) {
    if (viewBG instanceof SizeBackgroundDrawable) {
      return (SizeBackgroundDrawable) viewBG;
    }
    if (viewBG instanceof LayerDrawable) {
      LayerDrawable layers = (LayerDrawable) viewBG;
      for (int i = 0; i < layers.getNumberOfLayers(); i++) {
        Drawable drawable = layers.getDrawable(i);
        SizeBackgroundDrawable found = findSizeDrawable(drawable);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private void getViewLayout(JSONObject obj, View view, QASDKInstance instance) {
    obj.put("baseline", view.getBaseline());
    obj.put("direction", StyleValueUtils.directionToString(view.getLayoutDirection()));
    // getLocationOnScreen fills index 0 with x and index 1 with y.
    int[] position = new int[2];
    view.getLocationOnScreen(position);
    obj.put("locationScreenX", position[0]);
    obj.put("locationScreenY", position[1]);

    obj.put("width", StyleValueUtils.toQuickAppPx(instance, view.getWidth()));
    obj.put("maxWidth", StyleValueUtils.toQuickAppPx(instance, component.getMaxWidth()));
    obj.put("minWidth", StyleValueUtils.toQuickAppPx(instance, component.getMinWidth()));

    obj.put("maxHeight", StyleValueUtils.toQuickAppPx(instance, component.getMaxHeight()));
    obj.put("minHeight", StyleValueUtils.toQuickAppPx(instance, component.getMinHeight()));

    obj.put("rawWidth", view.getWidth());
    obj.put("height", StyleValueUtils.toQuickAppPx(instance, view.getHeight()));
    obj.put("rawHeight", view.getHeight());
    obj.put("rawLeft", view.getLeft());
    obj.put("rawRight", view.getRight());
    obj.put("rawTop", view.getTop());
    obj.put("rawBottom", view.getBottom());

    // Offsets need a parent size; with no parent they are left out.
    View parent = getHostViewGroup(view);
    if (parent == null) {
      return;
    }

    obj.put("rawOffsetLeft", view.getLeft());
    obj.put("offsetLeft", StyleValueUtils.toQuickAppPx(instance, view.getLeft()));

    // Distance from the view's right edge to the parent's right edge. For example, parent width
    // 1080 and view right 1000 give 80.
    int rawOffsetRight = parent.getWidth() - view.getRight();
    obj.put("rawOffsetRight", rawOffsetRight);
    obj.put("offsetRight", StyleValueUtils.toQuickAppPx(instance, rawOffsetRight));

    obj.put("rawOffsetTop", view.getTop());
    obj.put("offsetTop", StyleValueUtils.toQuickAppPx(instance, view.getTop()));
    int rawOffsetBottom = parent.getHeight() - view.getBottom();
    obj.put("rawOffsetBottom", rawOffsetBottom);
    obj.put("offsetBottom", StyleValueUtils.toQuickAppPx(instance, rawOffsetBottom));
  }

  /**
   * A non-fixed component with a container is measured against the container's real view. A fixed
   * component, or one with no container, uses the Android parent, but only if that parent is a
   * ViewGroup.
   */
  private ViewGroup getHostViewGroup(View view) {
    if (view == null) {
      return null;
    }

    QAVContainer container = component.getParent();
    if (!component.mPosition.isFixed() && container != null) {
      return container.getRealView();
    }

    ViewParent viewParent = view.getParent();
    if (viewParent instanceof ViewGroup) {
      return (ViewGroup) viewParent;
    }

    return null;
  }

  private void getViewFocus(JSONObject obj, View view) {
    obj.put("focused", view.isFocused());
    obj.put("focusable", view.isFocusable());
    // Reported as the inverse of isEnabled.
    obj.put("disabled", !view.isEnabled());
    obj.put("visibility", StyleValueUtils.visibilityToString(view.getVisibility()));
    float alpha = view.getAlpha();
    obj.put("opacity", alpha);
  }
}
