// Stand-in for Apache Weex's com.taobao.weex.dom.WXDomObject (outside code): a DOM node holding its ref, attributes,
// style and children, which it applies to its layout node.
package com.taobao.weex.dom;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds a Weex node's ref, style map and attribute map, and pushes the style onto the inherited
 * layout node. updateStyle and copyStyle merge into the style map, then applyStyleToNode lays the
 * subclass defaults under it, maps each key to a layout setter and marks the node dirty.
 * addChildAt and removeChildAt also set or clear the child's parent field. Lengths are scaled for
 * a viewport width that is fixed at 750 in this stub.
 */
public class WXDomObject extends CSSNode {
    public static final String TAG = "WXDomObject";

    private static final int DEFAULT_VIEWPORT_WIDTH = 750;

    private String ref;

    private DomContext domContext;

    private final WXStyle styles = new WXStyle();

    private final WXAttr attrs = new WXAttr();

    private boolean virtualNode;

    private boolean clickEnableOnActive;

    /**
     * The parent DOM node; it follows the layout parent.
     */
    protected WXDomObject parent;

    public String getRef() {
        return ref;
    }

    public DomContext getDomContext() {
        return domContext;
    }

    public WXStyle getStyles() {
        return styles;
    }

    public WXAttr getAttrs() {
        return attrs;
    }

    public int getViewPortWidth() {
        return DEFAULT_VIEWPORT_WIDTH;
    }

    public boolean isFixed() {
        return "fixed".equals(styles.get("position"));
    }

    public boolean isDisplay() {
        return !"none".equals(styles.get("display"));
    }

    public boolean isVirtualNode() {
        return virtualNode;
    }

    public void setVirtualNode(boolean virtualNode) {
        this.virtualNode = virtualNode;
    }

    /**
     * Lets the node take clicks while its ":active" pseudo style shows.
     */
    public void makeClickEnableOnActive() {
        clickEnableOnActive = true;
    }

    public boolean isClickEnableOnActive() {
        return clickEnableOnActive;
    }

    /**
     * Styles this kind of node has unless its own style sets them.
     */
    protected Map<String, String> getDefaultStyle() {
        return new HashMap<>();
    }

    /**
     * Whether an attribute change may change the node's size, so that it must be laid out again.
     */
    protected boolean isNecessaryToMarkDirty() {
        return false;
    }

    /**
     * Whether "flex" is read as the flex shorthand (grow, shrink and basis).
     */
    public boolean isEnableFlexShorthand() {
        return true;
    }

    public void layoutBefore() {
    }

    public void layoutAfter() {
    }

    protected void prepareShow(Map<String, Object> data) {
    }

    @Override
    public void addChildAt(CSSNode child, int index) {
        super.addChildAt(child, index);
        if (child instanceof WXDomObject) {
            ((WXDomObject) child).parent = this;
        }
    }

    @Override
    public CSSNode removeChildAt(int index) {
        CSSNode child = super.removeChildAt(index);
        if (child instanceof WXDomObject) {
            ((WXDomObject) child).parent = null;
        }
        return child;
    }

    public WXDomObject getChild(int index) {
        return (WXDomObject) getChildAt(index);
    }

    public int childCount() {
        return getChildCount();
    }

    public void remove(WXDomObject child) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == child) {
                removeChildAt(i);
                return;
            }
        }
    }

    public void removeFromDom(WXDomObject child) {
        remove(child);
    }

    public void copyStyle(WXDomObject source) {
        styles.putAll(source.getStyles());
        applyStyleToNode();
    }

    public void updateStyle(Map<String, Object> style) {
        updateStyle(style, false);
    }

    public void updateStyle(Map<String, Object> style, boolean isUpdateStyleInRule) {
        if (style != null) {
            styles.putAll(style);
        }
        applyStyleToNode();
    }

    public void updateAttr(Map<String, Object> attr) {
        if (attr != null) {
            attrs.putAll(attr);
        }
        if (isNecessaryToMarkDirty()) {
            dirty();
        }
    }

    /**
     * Applies the default style, then the node's own style, to the layout node. Lengths are design pixels, turned
     * into real pixels for the viewport width.
     */
    public void applyStyleToNode() {
        Map<String, Object> all = new HashMap<>(getDefaultStyle());
        all.putAll(styles);
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString().trim();
            switch (entry.getKey()) {
                case "flexDirection":
                    setFlexDirection("row".equals(value) ? YogaFlexDirection.ROW : YogaFlexDirection.COLUMN);
                    break;
                case "alignItems":
                    setAlignItems(align(value, YogaAlign.STRETCH));
                    break;
                case "alignSelf":
                    setAlignSelf(align(value, YogaAlign.AUTO));
                    break;
                case "position":
                    setPositionType("absolute".equals(value) || "fixed".equals(value) ? YogaPositionType.ABSOLUTE
                        : YogaPositionType.RELATIVE);
                    break;
                case "flex":
                    if (isEnableFlexShorthand()) {
                        setFlex(number(value));
                    }
                    break;
                case "flexGrow":
                    setFlexGrow(number(value));
                    break;
                case "flexShrink":
                    setFlexShrink(number(value));
                    break;
                default:
                    applyLength(entry.getKey(), value);
            }
        }
        dirty();
    }

    private void applyLength(String key, String value) {
        if (value.endsWith("%")) {
            // A percentage sets only width or height; on any other key it is ignored.
            float percent = number(value.substring(0, value.length() - 1));
            if ("width".equals(key)) {
                setWidthPercent(percent);
            } else if ("height".equals(key)) {
                setHeightPercent(percent);
            }
            return;
        }
        float px = WXViewUtils.getRealPxByWidth(number(value.replace("px", "")), getViewPortWidth());
        // Only width, height, left, top and the four paddings and margins are applied here. Right,
        // bottom, borders and other length styles fall to the default branch and are dropped,
        // while Weex lays out right and bottom too.
        switch (key) {
            case "width":
                setWidth(px);
                break;
            case "height":
                setHeight(px);
                break;
            case "left":
                setPosition(YogaEdge.START, px);
                break;
            case "top":
                setPosition(YogaEdge.TOP, px);
                break;
            case "paddingLeft":
                setPadding(YogaEdge.LEFT, px);
                break;
            case "paddingTop":
                setPadding(YogaEdge.TOP, px);
                break;
            case "paddingRight":
                setPadding(YogaEdge.RIGHT, px);
                break;
            case "paddingBottom":
                setPadding(YogaEdge.BOTTOM, px);
                break;
            case "marginLeft":
                setMargin(YogaEdge.LEFT, px);
                break;
            case "marginTop":
                setMargin(YogaEdge.TOP, px);
                break;
            case "marginRight":
                setMargin(YogaEdge.RIGHT, px);
                break;
            case "marginBottom":
                setMargin(YogaEdge.BOTTOM, px);
                break;
            default:
                break;
        }
    }

    private static YogaAlign align(String value, YogaAlign fallback) {
        switch (value.toLowerCase(Locale.ROOT)) {
            case "flex-start":
                return YogaAlign.FLEX_START;
            case "center":
                return YogaAlign.CENTER;
            case "flex-end":
                return YogaAlign.FLEX_END;
            case "stretch":
                return YogaAlign.STRETCH;
            case "baseline":
                return YogaAlign.BASELINE;
            default:
                return fallback;
        }
    }

    private static float number(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
