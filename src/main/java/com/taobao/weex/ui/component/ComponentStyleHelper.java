/*
 * Fills a JSON object with a component's computed style as read from its host Android view: focus
 * and visibility state, layout size and position, border widths, style, colors and radii, and
 * background details. getComputedStyle drives the other methods in a fixed order and writes the
 * position mode last, so that entry is present even without a host view. Background and border
 * values come from a CSSBackgroundDrawable or SizeBackgroundDrawable found on the view's
 * background, either directly or inside a LayerDrawable. Sizes are stored both raw, in view
 * pixels, and converted through StyleConverter for the component's instance.
 */
package com.taobao.weex.ui.component;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.utils.StyleConverter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;
import com.taobao.weex.ui.view.SizeBackgroundDrawable;

public class ComponentStyleHelper {
  private static final String TAG = "ComponentStyleHelper";
  private WXComponent component;

  public ComponentStyleHelper(WXComponent component) {
    this.component = component;
  }

  /**
   * Searches depth-first from the first layer, recursing into nested LayerDrawables, and returns
   * the first SizeBackgroundDrawable found, or null for a null or unrelated drawable.
   */
  private SizeBackgroundDrawable findSizeDrawable(Drawable drawable) {
    if (drawable instanceof SizeBackgroundDrawable) {
      return (SizeBackgroundDrawable) drawable;
    } else {
      if (drawable instanceof LayerDrawable) {
        LayerDrawable layerDrawable = (LayerDrawable) drawable;

        int n = layerDrawable.getNumberOfLayers();
        for (int i = 0 ; i < n ; i++) {
          Drawable childDrawable = layerDrawable.getDrawable(i);
          final SizeBackgroundDrawable result = findSizeDrawable(childDrawable);
          if (result != null) {
            return result;
          }
        }
      }
      return null;
    }
  }

  /**
   * Unlike findSizeDrawable, this checks only direct layers, from the last (drawn on top) to the
   * first, and does not descend into nested LayerDrawables; null input returns null.
   */
  private CSSBackgroundDrawable getCssBackgroundDrawable(Drawable drawable) {
    if (drawable instanceof CSSBackgroundDrawable) {
      return (CSSBackgroundDrawable) drawable;
    } else if (drawable instanceof LayerDrawable) {
      LayerDrawable layerDrawable = (LayerDrawable) drawable;
      for (int i = layerDrawable.getNumberOfLayers() - 1; i >= 0; i--) {
        final Drawable child = layerDrawable.getDrawable(i);
        if (child instanceof CSSBackgroundDrawable) {
          return (CSSBackgroundDrawable) child;
        }
      }
    }
    return null;
  }

  /**
   * A fixed-position component, or one without a parent, is measured against its view's actual
   * Android parent; any other component uses its parent component's real view. Returns null when
   * the view is null or its parent is not a ViewGroup.
   */
  private ViewGroup getHostViewGroup(View view) {
    if (view == null) {
      return null;
    }

    ViewGroup hostViewGroup = null;
    final WXVContainer parentComponent = component.getParent();
    if (component.mPosition.isFixed() || parentComponent == null) {
      ViewParent parent = view.getParent();
      if (parent instanceof ViewGroup) {
        hostViewGroup = (ViewGroup) parent;
      }
    } else {
      hostViewGroup = parentComponent.getRealView();
    }
    return hostViewGroup;
  }

  /**
   * Each helper writes distinct keys, so none overwrites another; the background drawable is read
   * once and shared by the color and size lookups.
   */
  private void getViewBackground(JSONObject style, View view) {
    Drawable background = view.getBackground();
    getViewBackgroundGradients(style);
    getViewBackgroundColor(style, background);
    getViewBackgroundImage(style);
    getViewBackgroundSize(style, background);
    getViewBackgroundRepeat(style);
    getViewBackgroundPosition(style);
  }

  /**
   * backgroundColor is added only when a CSSBackgroundDrawable is found, combining its color and
   * alpha into one string.
   */
  private void getViewBackgroundColor(JSONObject style, Drawable background) {
    CSSBackgroundDrawable cssBackgroundDrawable = getCssBackgroundDrawable(background);
    if (cssBackgroundDrawable != null) {
      style.put("backgroundColor", StyleConverter.colorWithAlphaToString(cssBackgroundDrawable.getColor(),
              cssBackgroundDrawable.getAlpha()));
    }
  }

  private void getViewBackgroundGradients(JSONObject style) {
    style.put("background", "no support");
  }

  private void getViewBackgroundImage(JSONObject style) {
    style.put("backgroundImage", "no support");
  }

  private void getViewBackgroundPosition(JSONObject style) {
    style.put("backgroundPosition", "no support");
  }

  private void getViewBackgroundRepeat(JSONObject style) {
    style.put("backgroundRepeat", "no support");
  }

  /**
   * The backgroundSize key appears only when a SizeBackgroundDrawable is found somewhere in the
   * background.
   */
  private void getViewBackgroundSize(JSONObject style, Drawable background) {
    SizeBackgroundDrawable sizeBackgroundDrawable = findSizeDrawable(background);
    if (sizeBackgroundDrawable != null) {
      style.put("backgroundSize", "no support");
    }
  }

  /**
   * All border keys are left out when the background holds no CSSBackgroundDrawable.
   */
  private void getViewBorder(JSONObject style, View view, WXSDKInstance instance) {
    Drawable background = view.getBackground();
    CSSBackgroundDrawable cssBackgroundDrawable = getCssBackgroundDrawable(background);
    if (cssBackgroundDrawable != null) {
      getViewBorderWidth(style, instance, cssBackgroundDrawable);
      getViewBorderStyle(style, cssBackgroundDrawable);
      getViewBorderColor(style, cssBackgroundDrawable);
      getViewBorderRadius(style, instance, cssBackgroundDrawable);
    }
  }

  private void getViewBorderColor(JSONObject style, CSSBackgroundDrawable cssBackgroundDrawable) {
    style.put("borderLeftColor", StyleConverter.colorToString(cssBackgroundDrawable.getBorderSpace().
		    borderLeft.getStrokeColor()));
    style.put("borderRightColor", StyleConverter.colorToString(cssBackgroundDrawable.getBorderSpace().
		    borderRight.getStrokeColor()));
    style.put("borderTopColor", StyleConverter.colorToString(cssBackgroundDrawable.getBorderSpace().
		    borderTop.getStrokeColor()));
    style.put("borderBottomColor", StyleConverter.colorToString(cssBackgroundDrawable.getBorderSpace().
		    borderBottom.getStrokeColor()));
  }

  /**
   * Each corner takes the stroke radius array of one border side, going clockwise: top gives
   * top-left, right gives top-right, bottom gives bottom-right and left gives bottom-left. The raw
   * array is stored next to its converted copy.
   */
  private void getViewBorderRadius(JSONObject style, WXSDKInstance instance, CSSBackgroundDrawable cssBackgroundDrawable) {
    float[] radius = cssBackgroundDrawable.getBorderSpace().borderTop.getStrokeRadius();
    style.put("rawBorderTopLeftRadius", radius);
    style.put("borderTopLeftRadius", StyleConverter.convertPxArray(instance, radius));

    radius = cssBackgroundDrawable.getBorderSpace().borderRight.getStrokeRadius();
    style.put("rawBorderTopRightRadius", radius);
    style.put("borderTopRightRadius", StyleConverter.convertPxArray(instance, radius));

    radius = cssBackgroundDrawable.getBorderSpace().borderBottom.getStrokeRadius();
    style.put("rawBorderBottomRightRadius", radius);
    style.put("borderBottomRightRadius", StyleConverter.convertPxArray(instance, radius));

    radius = cssBackgroundDrawable.getBorderSpace().borderLeft.getStrokeRadius();
    style.put("rawBorderBottomLeftRadius", radius);
    style.put("borderBottomLeftRadius", StyleConverter.convertPxArray(instance, radius));
  }

  private void getViewBorderStyle(JSONObject style, CSSBackgroundDrawable cssBackgroundDrawable) {
    style.put("borderStyle", cssBackgroundDrawable.getBorderStyle());
  }

  /**
   * Each side's stroke width is stored twice: as raw pixels under a raw-prefixed key, and
   * converted through StyleConverter.convertPx under the plain key.
   */
  private void getViewBorderWidth(JSONObject style, WXSDKInstance instance, CSSBackgroundDrawable cssBackgroundDrawable) {
    float borderWidth = cssBackgroundDrawable.getBorderSpace().borderLeft.getStrokeWidth();
    style.put("rawBorderLeftWidth", borderWidth);
    style.put("borderLeftWidth", StyleConverter.convertPx(instance, borderWidth));

    borderWidth = cssBackgroundDrawable.getBorderSpace().borderRight.getStrokeWidth();
    style.put("rawBorderRightWidth", borderWidth);
    style.put("borderRightWidth", StyleConverter.convertPx(instance, borderWidth));

    borderWidth = cssBackgroundDrawable.getBorderSpace().borderTop.getStrokeWidth();
    style.put("rawBorderTopWidth", borderWidth);
    style.put("borderTopWidth", StyleConverter.convertPx(instance, borderWidth));

    borderWidth = cssBackgroundDrawable.getBorderSpace().borderBottom.getStrokeWidth();
    style.put("rawBorderBottomWidth", borderWidth);
    style.put("borderBottomWidth", StyleConverter.convertPx(instance, borderWidth));
  }

  /**
   * disabled is the inverse of isEnabled, and opacity is the view's alpha from 0 to 1.
   */
  private void getViewFocus(JSONObject style, View view) {
    style.put("focused", view.isFocused());
    style.put("focusable", view.isFocusable());
    style.put("disabled", !view.isEnabled());
    style.put("visibility", StyleConverter.visibilityToString(view.getVisibility()));
    style.put("opacity", view.getAlpha());
  }

  private void getViewLayout(JSONObject style, View view, WXSDKInstance instance) {
    // This is whatever View.getBaseline returns, which is -1 when the view does not support
    // baseline alignment.
    style.put("baseline", view.getBaseline());
    style.put("direction", StyleConverter.layoutDirectionToString(view.getLayoutDirection()));

    int[] location = new int[2];
    // getLocationOnScreen fills x then y in absolute screen pixels, unlike the raw edges below,
    // which are relative to the view's parent.
    view.getLocationOnScreen(location);
    style.put("locationScreenX", location[0]);
    style.put("locationScreenY", location[1]);

    style.put("width", StyleConverter.convertPx(instance, (float) view.getWidth()));
    style.put("rawWidth", view.getWidth());
    style.put("height", StyleConverter.convertPx(instance, (float) view.getHeight()));
    style.put("rawHeight", view.getHeight());

    style.put("rawLeft", view.getLeft());
    style.put("rawRight", view.getRight());
    style.put("rawTop", view.getTop());
    style.put("rawBottom", view.getBottom());

    // Without a host group the offset keys are omitted, while the size and edge keys above stay.
    ViewGroup hostViewGroup = getHostViewGroup(view);
    if (hostViewGroup == null) {
      return;
    }
    style.put("rawOffsetLeft", view.getLeft());
    style.put("offsetLeft", StyleConverter.convertPx(instance, (float) view.getLeft()));
    // The right and bottom offsets measure the gap to the host's far edge; for example, a host
    // 1080 wide and a view whose right edge is at 1000 give rawOffsetRight 80.
    int rawOffsetRight = hostViewGroup.getWidth() - view.getRight();
    style.put("rawOffsetRight", rawOffsetRight);
    style.put("offsetRight", StyleConverter.convertPx(instance, (float) rawOffsetRight));
    style.put("rawOffsetTop", view.getTop());
    style.put("offsetTop", StyleConverter.convertPx(instance, (float) view.getTop()));
    int rawOffsetBottom = hostViewGroup.getHeight() - view.getBottom();
    style.put("rawOffsetBottom", rawOffsetBottom);
    style.put("offsetBottom", StyleConverter.convertPx(instance, (float) rawOffsetBottom));
  }

  private void getViewPositionMode(JSONObject style) {
    style.put("position", component.getPosition().getMode());
  }

  /**
   * Get the component's computed style at this moment.
   */
  public JSONObject getComputedStyle(JSONObject style) {
    // A caller's object is filled in place and returned; null gets a fresh object.
    if (null == style) {
      style = new JSONObject();
    }
    View view = component.getRealHostView();
    WXSDKInstance instance = component.getInstance();
    // Focus, layout, border and background are read only when there is a host view; otherwise only
    // the error is logged, and position is still added below.
    if (view != null) {
      getViewFocus(style, view);

      getViewLayout(style, view, instance);

      getViewBorder(style, view, instance);

      getViewBackground(style, view);
    } else {
      Logger2.error(TAG, "obtain layout attrs failed: host view is null");
    }
    getViewPositionMode(style);

    return style;
  }
}
