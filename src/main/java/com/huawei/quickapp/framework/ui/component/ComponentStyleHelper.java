/*
 * Fills a JSON object with a component's computed style, taken from what its Android host view
 * actually shows: focus and visibility, laid-out size and offsets, border widths, styles, colors
 * and radii, and the background color. Pixel values are stored twice: raw device pixels under
 * "raw" keys, and quick-app pixels converted through the component's instance. Border and
 * background data come from a CSSBackgroundDrawable found on the view's background, either
 * directly or inside a LayerDrawable. Several background properties are reported only as the text
 * "no support".
 */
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

public class ComponentStyleHelper {
  private static final String TAG =  ComponentStyleHelper.class.getSimpleName();
  private QAComponent component;
  public ComponentStyleHelper(QAComponent component) {
    this.component = component;
  }

  /**
   * A null style gets a fresh object. Otherwise the keys are written into the caller's object, and
   * that same object is returned. Without a host view, only the position mode is added.
   */
  public JSONObject getComputedStyle(JSONObject style){
    if (style == null) {
      style = new JSONObject();
    }
    View view = component.getRealHostView();
    QASDKInstance instance = component.getInstance();

    if (view != null) {
      getViewFocus(style, view);
      getViewLayout(style, view, instance);
      getViewBorder(style, view, instance);
      getViewBackground(style, view);
    }
    getViewPositionMode(style);
    return style;
  }



  private void getViewPositionMode(JSONObject style) {
    style.put("position", component.getPosition().getMode());
  }

  /**
   * Gradients, image, repeat and position always get the "no support" placeholder. Color and size
   * depend on which drawables the background holds.
   */
  private void getViewBackground(JSONObject style, View view) {
    Drawable viewBG = view.getBackground();
    getViewBackgroundGradients(style);
    getViewBackgroundColor(style, viewBG);
    getViewBackgroundImage(style);
    getViewBackgroundSize(style, viewBG);
    getViewBackgroundRepeat(style);
    getViewBackgroundPosition(style);
  }

  /**
   * The drawable's color and its separate alpha are merged into one value, so a translucent
   * background reports its color together with that alpha.
   */
  private void getViewBackgroundColor(JSONObject style, Drawable viewBG) {
    CSSBackgroundDrawable cssDrawable = getCssBackgroundDrawable(viewBG);
    if (cssDrawable != null) {
      int backgroundColor = cssDrawable.getColor();
      int alpha = cssDrawable.getAlpha();
      style.put("backgroundColor", StyleValueUtils.colorWithAlpha(backgroundColor, alpha));
    }

  }

  private void getViewBackgroundGradients(JSONObject style) {
    //do not support
    style.put("background", "no support");
  }

  private void getViewBackgroundImage(JSONObject style) {
    //do not support
    style.put("backgroundImage", "no support");
  }

  /**
   * backgroundSize is written only when a SizeBackgroundDrawable exists somewhere in the
   * background; otherwise the key is left as the caller passed it.
   */
  private void getViewBackgroundSize(JSONObject style, Drawable viewBG) {
    SizeBackgroundDrawable sizeDrawable = findSizeDrawable(viewBG);
    if (sizeDrawable != null) {
      //do not support
      style.put("backgroundSize", "no support");
    }
  }

  private void getViewBackgroundRepeat(JSONObject style) {
    //do not support
    style.put("backgroundRepeat", "no support");
  }


  private void getViewBackgroundPosition(JSONObject style) {
    //do not support
    style.put("backgroundPosition", "no support");
  }

  /**
   * No border keys are written unless the background holds a CSSBackgroundDrawable, so a view with
   * a plain background reports no border at all.
   */
  private void getViewBorder(JSONObject style, View view, QASDKInstance instance) {
    Drawable viewBG = view.getBackground();
    CSSBackgroundDrawable cssDrawable = getCssBackgroundDrawable(viewBG);
    if (cssDrawable != null) {
      getViewBorderWidth(style, instance, cssDrawable);
      getViewBorderStyle(style, cssDrawable);
      getViewBorderColor(style, cssDrawable);
      getViewBorderRadius(style, instance, cssDrawable);
    }
  }

  /**
   * Each corner is read from one side's stroke radius: top for top-left, right for top-right,
   * bottom for bottom-right and left for bottom-left. Both the raw array and its converted copy
   * are stored.
   */
  private void getViewBorderRadius(JSONObject style, QASDKInstance instance, CSSBackgroundDrawable cssDrawable) {
    float[] topLeftRaw = cssDrawable.getBorderSpace().borderTop.getStrokeRadius();
    style.put("rawBorderTopLeftRadius", topLeftRaw);
    style.put("borderTopLeftRadius", StyleValueUtils.toQuickAppPxArray(instance, topLeftRaw));

    float[] topRightRaw = cssDrawable.getBorderSpace().borderRight.getStrokeRadius();
    style.put("rawBorderTopRightRadius", topRightRaw);
    style.put("borderTopRightRadius", StyleValueUtils.toQuickAppPxArray(instance, topRightRaw));

    float[] bottomRightRaw = cssDrawable.getBorderSpace().borderBottom.getStrokeRadius();
    style.put("rawBorderBottomRightRadius", bottomRightRaw);
    style.put("borderBottomRightRadius", StyleValueUtils.toQuickAppPxArray(instance, bottomRightRaw));

    float[] bottomLeftRaw = cssDrawable.getBorderSpace().borderLeft.getStrokeRadius();
    style.put("rawBorderBottomLeftRadius", bottomLeftRaw);
    style.put("borderBottomLeftRadius", StyleValueUtils.toQuickAppPxArray(instance, bottomLeftRaw));
  }

  private void getViewBorderColor(JSONObject style, CSSBackgroundDrawable cssDrawable) {
    int borderLeftColor = cssDrawable.getBorderSpace().borderLeft.getStrokeColor();
    style.put("borderLeftColor", StyleValueUtils.colorToHex(borderLeftColor));

    int borderRightColor = cssDrawable.getBorderSpace().borderRight.getStrokeColor();
    style.put("borderRightColor", StyleValueUtils.colorToHex(borderRightColor));

    int borderTopColor = cssDrawable.getBorderSpace().borderTop.getStrokeColor();
    style.put("borderTopColor", StyleValueUtils.colorToHex(borderTopColor));

    int borderBottomColor = cssDrawable.getBorderSpace().borderBottom.getStrokeColor();
    style.put("borderBottomColor", StyleValueUtils.colorToHex(borderBottomColor));
  }

  private void getViewBorderStyle(JSONObject style, CSSBackgroundDrawable cssDrawable) {
    String borderStyle = cssDrawable.getBorderStyle();
    style.put("borderStyle", borderStyle);
  }

  private void getViewBorderWidth(JSONObject style, QASDKInstance instance, CSSBackgroundDrawable cssDrawable) {
    float borderLeftWidthRaw = cssDrawable.getBorderSpace().borderLeft.getStrokeWidth();
    style.put("rawBorderLeftWidth", borderLeftWidthRaw);
    style.put("borderLeftWidth", StyleValueUtils.toQuickAppPx(instance, borderLeftWidthRaw));

    float borderRightWidthRaw = cssDrawable.getBorderSpace().borderRight.getStrokeWidth();
    style.put("rawBorderRightWidth", borderRightWidthRaw);
    style.put("borderRightWidth", StyleValueUtils.toQuickAppPx(instance, borderRightWidthRaw));

    float borderTopWidthRaw = cssDrawable.getBorderSpace().borderTop.getStrokeWidth();
    style.put("rawBorderTopWidth", borderTopWidthRaw);
    style.put("borderTopWidth", StyleValueUtils.toQuickAppPx(instance, borderTopWidthRaw));

    float borderBottomWidthRaw = cssDrawable.getBorderSpace().borderBottom.getStrokeWidth();
    style.put("rawBorderBottomWidth", borderBottomWidthRaw);
    style.put("borderBottomWidth", StyleValueUtils.toQuickAppPx(instance, borderBottomWidthRaw));
  }

  /**
   * Layers are scanned from the last index down, so when several CSS drawables are stacked, the
   * topmost one supplies the color and borders. Only one level of LayerDrawable is searched.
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
   * Unlike getCssBackgroundDrawable, this searches nested LayerDrawables recursively and takes the
   * first match from the lowest layer up.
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

  /**
   * Screen location, baseline and direction are stored as the view reports them. The min and max
   * sizes come from the component rather than the view. Offsets are added only when a host parent
   * is found.
   */
  private void getViewLayout(JSONObject style, View view, QASDKInstance instance) {
    style.put("baseline", view.getBaseline());
    style.put("direction", StyleValueUtils.directionToString(view.getLayoutDirection()));
    int[] position = new int[2];
    view.getLocationOnScreen(position);
    style.put("locationScreenX", position[0]);
    style.put("locationScreenY", position[1]);

    style.put("width", StyleValueUtils.toQuickAppPx(instance, view.getWidth()));
    style.put("maxWidth", StyleValueUtils.toQuickAppPx(instance, component.getMaxWidth()));
    style.put("minWidth", StyleValueUtils.toQuickAppPx(instance, component.getMinWidth()));

    style.put("maxHeight", StyleValueUtils.toQuickAppPx(instance, component.getMaxHeight()));
    style.put("minHeight", StyleValueUtils.toQuickAppPx(instance, component.getMinHeight()));

    style.put("rawWidth", view.getWidth());
    style.put("height", StyleValueUtils.toQuickAppPx(instance, view.getHeight()));
    style.put("rawHeight", view.getHeight());
    style.put("rawLeft", view.getLeft());
    style.put("rawRight", view.getRight());
    style.put("rawTop", view.getTop());
    style.put("rawBottom", view.getBottom());

    View parent = getHostViewGroup(view);
    if (parent == null) {
      return;
    }

    style.put("rawOffsetLeft", view.getLeft());
    style.put("offsetLeft", StyleValueUtils.toQuickAppPx(instance, view.getLeft()));

    // The right and bottom offsets are the gap to the parent's far edge: a parent 1080 wide and a
    // view whose right edge sits at 1000 give rawOffsetRight 80.
    int rawOffsetRight = parent.getWidth() - view.getRight();
    style.put("rawOffsetRight", rawOffsetRight);
    style.put("offsetRight", StyleValueUtils.toQuickAppPx(instance, rawOffsetRight));

    style.put("rawOffsetTop", view.getTop());
    style.put("offsetTop", StyleValueUtils.toQuickAppPx(instance, view.getTop()));
    int rawOffsetBottom = parent.getHeight() - view.getBottom();
    style.put("rawOffsetBottom", rawOffsetBottom);
    style.put("offsetBottom", StyleValueUtils.toQuickAppPx(instance, rawOffsetBottom));
  }

  /**
   * A non-fixed component measures against its component parent's real view. A fixed component, or
   * one with no parent, uses the Android parent, and null is returned when that parent is not a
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

  /**
   * disabled is the inverse of View.isEnabled, and opacity is the view's alpha, in the range 0 to
   * 1.
   */
  private void getViewFocus(JSONObject style, View view) {
    style.put("focused", view.isFocused());
    style.put("focusable", view.isFocusable());
    style.put("disabled", !view.isEnabled());
    style.put("visibility", StyleValueUtils.visibilityToString(view.getVisibility()));
    float alpha = view.getAlpha();
    style.put("opacity", alpha);
  }
}
