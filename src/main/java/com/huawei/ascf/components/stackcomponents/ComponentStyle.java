/*
 * Holds the style state of one stack component and turns incoming attribute values into
 * pixel-based fields. applyAttribute maps an attribute name to an apply method. That method parses
 * the value (four-sided values come as a JSONArray or its string form), converts lengths with
 * Utils.dpToPx and stores the result. It then raises the matching flag on the UpdateTag from the
 * AttributeAction's getStyleUpdate(), and a few changes also set updateRelayout. The numeric apply
 * methods compare against the current value with NumberUtil.isFloatEqual first, so re-sending an
 * unchanged number raises no flag. Colours, visibility, position and text alignment are flagged on
 * every accepted call. Consumers read the getters and the flags, which reset() clears.
 */
package com.huawei.ascf.components.stackcomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.StyleUtil;
import com.huawei.ascf.common.utils.Utils;

/**
 * component style
 */
public class ComponentStyle {

    /**
     * box 偏移  x
     */
    private float offsetX = 0;

    /**
     * box 偏移  y
     */
    private float offsetY = 0;

    /**
     * box 缩放  x
     */
    private float scaleX = 1;

    /**
     * box 缩放  y
     */
    private float scaleY = 1;

    /**
     * 容器 X
     */
    private float viewportX = 0;

    /**
     * 容器 Y
     */
    private float viewportY = 0;

    /**
     * 裁剪盒大小
     */
    private RectF cutBox = new RectF(0, 0, 500, 500);

    /**
     * 内边距  top
     */
    private float paddingTop = 0;

    /**
     * 内边距  bottom
     */
    private float paddingBottom = 0;

    /**
     * 内边距 right
     */
    private float paddingRight = 0;

    /**
     * 内边距 left
     */
    private float paddingLeft = 0;


    /**
     * 边框 top
     */
    private float borderTop = 0;

    /**
     * 边框bottom
     */
    private float borderBottom = 0;

    /**
     * 边框 right
     */
    private float borderRight = 0;

    /**
     * 边框 left
     */
    private float borderLeft = 0;

    /**
     * 边框颜色 top
     */
    private int borderTopColor = Color.BLACK;

    /**
     * 边框颜色 bottom
     */
    private int borderBottomColor = Color.BLACK;

    /**
     * 边框颜色 right
     */
    private int borderRightColor = Color.BLACK;

    /**
     * 边框颜色 left
     */
    private int borderLeftColor = Color.BLACK;


    /**
     * 组件宽度
     */
    private float width = 1;

    /**
     * 组件高度
     */
    private float height = 1;

    /**
     * 是否绝对定位
     */
    private boolean fixedPosition = false;

    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * 文字颜色
     */
    private int color = Color.BLACK;

    /**
     * 文字大小
     */
    private float fontSize = 12f;

    /**
     * 文字粗细
     */
    private float fontWeight = 12f;

    /**
     * 背景颜色
     */
    private int backgroundColor = Color.BLACK;

    /**
     * 文字排列方式
     */
    private String textAlign = "left"; //默认左对齐

    /**
     * 透明度
     */
    private float opacity = 1.0f;

    /**
     * 变换
     */
    private String transform = "";


    /**
     * Writes the field directly and raises no UpdateTag flag, unlike applyOpacity, which flags
     * opacity after parsing.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }


    /**
     * Stores the text without touching the textContent flag; no apply method in the attribute
     * switch handles text.
     */
    public void setText(String text) {
        this.text = text;
    }


    /**
     * Stores the transform without flagging it, unlike applyTransform; onTransformApplied later
     * copies whatever is stored here.
     */
    public void setTransform(String transform) {
        this.transform = transform;
    }


    public float getBorderRight() {
        return borderRight;
    }


    public String getText() {
        return text;
    }


    public float getScaleY() {
        return scaleY;
    }


    public float getOffsetX() {
        return offsetX;
    }


    public float getScaleX() {
        return scaleX;
    }


    public float getOffsetY() {
        return offsetY;
    }


    public int getColor() {
        return color;
    }


    /**
     * Returns the field itself rather than a copy, so a caller that edits the RectF changes this
     * style's cut box as well.
     */
    public RectF getCutBox() {
        return cutBox;
    }


    /**
     * Holds 12f until applyFontWeight stores a positive result, and parseFontWeight only ever
     * yields 1 for bold input.
     */
    public float getFontWeight() {
        return fontWeight;
    }


    public float getHeight() {
        return height;
    }


    public float getOpacity() {
        return opacity;
    }


    public boolean isFixedPosition() {
        return fixedPosition;
    }


    public String getTextAlign() {
        return textAlign;
    }


    public String getTransform() {
        return transform;
    }


    public boolean isVisible() {
        return visible;
    }


    public float getWidth() {
        return width;
    }

    /**
     * 文本内容
     */
    private String text = "";

    /**
     * Starts true, so the first isDirty check reports the style as changed; clearDirty lowers it
     * once the consumer has caught up.
     */
    private boolean dirty = true;

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Lowers the dirty mark only; the UpdateTag flags are cleared separately through
     * UpdateTag.reset.
     */
    public void clearDirty() {
        this.dirty = false;
    }


    /**
     * Per-category change flags, written directly by the apply methods through
     * attributeAction.getStyleUpdate(). Each flag stays true until reset, so several attribute
     * calls accumulate into one set of changes.
     */
    public static class UpdateTag {
        private boolean viewport = false;

        private boolean box = false;

        private boolean cutBox = false;

        private boolean padding = false;

        private boolean border = false;

        private boolean borderColor = false;

        private boolean width = false;

        private boolean height = false;

        private boolean position = false;

        private boolean visibility = false;

        private boolean color = false;

        private boolean fontSize = false;

        private boolean fontWeight = false;

        private boolean backgroundColor = false;

        private boolean textContent = false;

        private boolean textAlign = false;

        private boolean opacity = false;

        private boolean transform = false;


        public boolean isBox() {
            return box;
        }


        public boolean isColor() {
            return color;
        }


        public boolean isCutBox() {
            return cutBox;
        }


        public boolean isFontWeight() {
            return fontWeight;
        }


        public boolean isHeight() {
            return height;
        }


        public boolean isPosition() {
            return position;
        }


        public boolean isTextAlign() {
            return textAlign;
        }


        public boolean isVisibility() {
            return visibility;
        }


        public boolean isWidth() {
            return width;
        }

        /**
         * Whether the width or the height changed.
         *
         * @return true when the size changed
         */
        public boolean isSizeUpdated() {
            return width || height;
        }

        /**
         * Whether anything that moves the view changed: box, cut box, padding, border or position.
         *
         * @return true when the layout changed
         */
        public boolean isLayoutUpdated() {
            return box || cutBox || padding || border || position;
        }

        /**
         * Clears every flag so the next batch of apply calls starts from a clean set. It is
         * package-private, so code in this package decides when a batch ends.
         */
        void reset() {
            this.viewport = false;
            this.box = false;
            this.cutBox = false;
            this.padding = false;
            this.border = false;
            this.borderColor = false;
            this.width = false;
            this.height = false;
            this.position = false;
            this.visibility = false;
            this.color = false;
            this.fontSize = false;
            this.fontWeight = false;
            this.backgroundColor = false;
            this.textAlign = false;
            this.opacity = false;
            this.transform = false;
            this.textContent = false;
        }
    }

    public float getBorderLeft() {
        return borderLeft;
    }


    public float getBorderTop() {
        return borderTop;
    }


    /**
     * The stack components take no margins: the box places them, so these are always 0.
     */
    private float marginTop = 0;

    private float marginLeft = 0;

    /**
     * The cover view's box as text ("[x1,y1,x2,y2]"), handed to its transform as the box size.
     */
    private String box = "";

    /**
     * Only stored and read through its accessors; none of the apply methods reads or sets it.
     */
    private boolean enable3D = false;

    /**
     * The transform last handed to the view.
     */
    private String appliedTransform = "";

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    /**
     * Layout width in px (the style width).
     *
     * @return width
     */
    public float getLayoutWidth() {
        return width;
    }

    /**
     * Layout height in px (the style height).
     *
     * @return height
     */
    public float getLayoutHeight() {
        return height;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public boolean isEnable3D() {
        return enable3D;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    /**
     * Records that the current transform has been handed to the view.
     */
    public void onTransformApplied() {
        this.appliedTransform = this.transform;
    }


    public float getBorderBottom() {
        return borderBottom;
    }


    /**
     * Reads four entries in order: offsetX, offsetY, scaleX, scaleY. Each entry is parsed with the
     * current field value passed to StyleUtil.parseFloat as the fallback argument, then converted
     * with dpToPx, and only a value that differs from the stored one is written and flagged.
     */
    public boolean applyBox(Context context, Object value, AttributeAction attributeAction) {
        // A non-array value is re-parsed from its string form, so value must be non-null here,
        // because toString would throw on null.
        JSONArray boxArray = (value instanceof JSONArray) ? ((JSONArray) value) : JSON.parseArray(value.toString());
        // An array that is not exactly four entries long, or that fails to parse to an array, is
        // ignored: nothing changes, no flag is raised, and the method still returns true.
        if (boxArray != null && boxArray.size() == 4) {
            // Example: sending the same box twice leaves box unflagged the second time, because
            // every entry then compares equal to the stored field.
            float offx = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(0), offsetX));
            if (!NumberUtil.isFloatEqual(offx, this.offsetX)) {
                attributeAction.getStyleUpdate().box = true;
                this.offsetX = offx;
            }

            float offy = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(1), offsetY));
            if (!NumberUtil.isFloatEqual(offy, this.offsetY)) {
                attributeAction.getStyleUpdate().box = true;
                this.offsetY = offy;
            }

            // The scale entries go through the same dpToPx conversion as the offsets. A change
            // here is the only box change that also sets updateRelayout.
            float scaleX = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(2), this.scaleX));
            if (!NumberUtil.isFloatEqual(scaleX, this.scaleX)) {
                attributeAction.getStyleUpdate().box = true;
                attributeAction.updateRelayout = true;
                this.scaleX = scaleX;
            }

            float scaleY = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(3), this.scaleY));
            if (!NumberUtil.isFloatEqual(scaleY, this.scaleY)) {
                attributeAction.getStyleUpdate().box = true;
                this.scaleY = scaleY;
            }
        }
        // Returns true for any box value, including malformed ones, so applyAttribute reports the
        // attribute as handled.
        return true;
    }

    /**
     * Entries are read in RectF order: left, top, right, bottom. Each one falls back to the
     * current edge, and only edges that differ are written. The box starts as 0,0,500,500 until
     * the first cut box arrives.
     */
    public boolean applyCutBox(Context context, Object value, AttributeAction attributeAction) {
        JSONArray boxArray = value instanceof JSONArray ? ((JSONArray) value) : JSON.parseArray(value.toString());
        if (boxArray != null && boxArray.size() == 4) {
            float left = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(0), this.cutBox.left));
            if (!NumberUtil.isFloatEqual(left, this.cutBox.left)) {
                attributeAction.getStyleUpdate().cutBox = true;
                this.cutBox.left = left;
            }

            float top = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(1), this.cutBox.top));
            if (!NumberUtil.isFloatEqual(top, this.cutBox.top)) {
                attributeAction.getStyleUpdate().cutBox = true;
                this.cutBox.top = top;
            }

            // Only a change of the right edge also sets updateRelayout; the other edges flag
            // cutBox alone.
            float right = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(2), this.cutBox.right));
            if (!NumberUtil.isFloatEqual(right, this.cutBox.right)) {
                attributeAction.getStyleUpdate().cutBox = true;
                attributeAction.updateRelayout = true;
                this.cutBox.right = right;
            }

            float bottom = Utils.dpToPx(context, StyleUtil.parseFloat(boxArray.getString(3), this.cutBox.bottom));
            if (!NumberUtil.isFloatEqual(bottom, this.cutBox.bottom)) {
                attributeAction.getStyleUpdate().cutBox = true;
                this.cutBox.bottom = bottom;
            }
        }

        return true;
    }

    /**
     * font size
     */
    public boolean applyFontSize(Context context, Object value, AttributeAction attributeAction) {
        // parsePixels truncates to an int, and a result of 0 or less (including the 0 fallback of
        // an unparsable string) leaves fontSize unchanged and unflagged.
        float fontSize = parsePixels(context, value.toString());
        if (fontSize > 0) {
            this.fontSize = fontSize;
            attributeAction.getStyleUpdate().fontSize = true;
        }
        return true;
    }

    /**
     * font weight
     */
    public boolean applyFontWeight(Context context, Object value, AttributeAction attributeAction) {
        if (value == null) {
            return true;
        }
        // parseFontWeight gives 1 for bold forms, 0 for other text and -1 for empty text. Only 1
        // passes the check below: "700" stores 1, while "normal" or "400" leave the old weight and
        // raise no flag.
        float isBold = parseFontWeight(value.toString());
        if (isBold > 0) {
            this.fontWeight = isBold;
            attributeAction.getStyleUpdate().fontWeight = true;
        }
        return true;
    }

    public boolean applyHeight(Context context, Object value, AttributeAction attributeAction) {
        // Unlike the array-based methods, the raw value goes straight to StyleUtil.parseFloat, and
        // the current height is the fallback argument.
        float value2 = Utils.dpToPx(context, StyleUtil.parseFloat(value, this.height));
        if (!NumberUtil.isFloatEqual(value2, this.height)) {
            attributeAction.getStyleUpdate().height = true;
            this.height = value2;
        }
        return true;
    }

    public boolean applyPadding(Context context, Object value, AttributeAction attributeAction) {
        JSONArray paddingArray = value instanceof JSONArray ? ((JSONArray) value) : JSON.parseArray(value.toString());
        // Padding needs exactly four entries; anything else returns early with no change and no
        // flag.
        if (paddingArray == null || paddingArray.size() != 4) {
            return true;
        }
        // Padding follows the CSS order: index 0 is top, 1 right, 2 bottom, 3 left. Example:
        // [4,8,4,8] sets top and bottom from 4 and right and left from 8, each converted with
        // dpToPx.
        float top = Utils.dpToPx(context, StyleUtil.parseFloat(paddingArray.getString(0), this.paddingTop));
        if (!NumberUtil.isFloatEqual(top, this.paddingTop)) {
            attributeAction.getStyleUpdate().padding = true;
            this.paddingTop = top;
        }
        float right = Utils.dpToPx(context, StyleUtil.parseFloat(paddingArray.getString(1), this.paddingRight));
        if (!NumberUtil.isFloatEqual(right, this.paddingRight)) {
            attributeAction.getStyleUpdate().padding = true;
            this.paddingRight = right;
        }
        float bottom = Utils.dpToPx(context, StyleUtil.parseFloat(paddingArray.getString(2), this.paddingBottom));
        if (!NumberUtil.isFloatEqual(bottom, this.paddingBottom)) {
            attributeAction.getStyleUpdate().padding = true;
            this.paddingBottom = bottom;
        }

        float left = Utils.dpToPx(context, StyleUtil.parseFloat(paddingArray.getString(3), this.paddingLeft));
        if (!NumberUtil.isFloatEqual(left, this.paddingLeft)) {
            attributeAction.getStyleUpdate().padding = true;
            this.paddingLeft = left;
        }
        return true;
    }

    /**
     * A null value is accepted and ignored; otherwise the change is reported through the viewport
     * flag, which isLayoutUpdated does not include.
     */
    public boolean applyViewportX(Context context, Object value, AttributeAction attributeAction) {
        if (value == null) {
            return true;
        }
        float value2 = Utils.dpToPx(context, StyleUtil.parseFloat(value.toString(), this.viewportX));
        if (!NumberUtil.isFloatEqual(value2, this.viewportX)) {
            attributeAction.getStyleUpdate().viewport = true;
            this.viewportX = value2;
        }
        return true;
    }


    public boolean applyViewportY(Context context, Object value, AttributeAction attributeAction) {
        if (value == null) {
            return true;
        }
        float value2 = Utils.dpToPx(context, StyleUtil.parseFloat(value, this.viewportY));
        if (!NumberUtil.isFloatEqual(value2, this.viewportY)) {
            attributeAction.getStyleUpdate().viewport = true;
            this.viewportY = value2;
        }
        return true;
    }

    /**
     * Width flags its own change, which isSizeUpdated reports; width is also what getLayoutWidth
     * returns.
     */
    public boolean applyWidth(Context context, Object value, AttributeAction attributeAction) {
        float value2 = Utils.dpToPx(context, StyleUtil.parseFloat(value, this.width));
        if (!NumberUtil.isFloatEqual(value2, this.width)) {
            attributeAction.getStyleUpdate().width = true;
            this.width = value2;
        }
        return true;
    }

    /**
     * Uses the same four-entry top, right, bottom, left order as padding and border. No equality
     * check is made, so an accepted array always raises borderColor even when the colours are the
     * same.
     */
    private boolean applyBorderColor(Context context, Object value, AttributeAction attributeAction) {
        JSONArray borderColorArray = value instanceof JSONArray ? (JSONArray) value : JSON.parseArray(value.toString());
        if (borderColorArray == null || borderColorArray.size() != 4) {
            return true;
        }

        this.borderTopColor = StyleUtil.parseColor(borderColorArray.getString(0), this.borderTopColor);
        this.borderRightColor = StyleUtil.parseColor(borderColorArray.getString(1), this.borderRightColor);
        this.borderBottomColor = StyleUtil.parseColor(borderColorArray.getString(2), this.borderBottomColor);
        this.borderLeftColor = StyleUtil.parseColor(borderColorArray.getString(3), this.borderLeftColor);
        attributeAction.getStyleUpdate().borderColor = true;
        return true;
    }


    /**
     * Dispatches one attribute to its apply method and returns whether it was handled. A false
     * result comes from an unknown name, a transform that is not a String, or an opacity that is
     * neither a Number nor a parsable String. The array-based methods return true even when they
     * ignore a malformed value.
     */
    public boolean applyAttribute(Context context, String attribute, Object value, AttributeAction attributeAction) {
        switch (attribute) {
            case "vpx":
                return applyViewportX(context, value, attributeAction);
            case "vpy":
                return applyViewportY(context, value, attributeAction);
            case "box":
                return applyBox(context, value, attributeAction);
            case "cutBox":
                return applyCutBox(context, value, attributeAction);
            case "fontWeight":
                return applyFontWeight(context, value, attributeAction);
            case "fontSize":
                return applyFontSize(context, value, attributeAction);
            case "color":
                return applyColor(context, value, attributeAction);
            case "padding":
                return applyPadding(context, value, attributeAction);
            case "height":
                return applyHeight(context, value, attributeAction);
            case "width":
                return applyWidth(context, value, attributeAction);
            case "position":
                return applyPosition(context, value, attributeAction);
            case "visibility":
                return applyVisibility(context, value, attributeAction);
            case "border":
                return applyBorder(context, value, attributeAction);
            case "borderColor":
                return applyBorderColor(context, value, attributeAction);
            case "opacity":
                return applyOpacity(value, attributeAction);
            case "backgroundColor":
                return applyBackgroundColor(context, value, attributeAction);
            case "textAlign":
                return applyTextAlign(value, attributeAction);
            case "transform":
                return applyTransform(value, attributeAction);
            // Any name not listed here, "text" included, is reported as unhandled and changes
            // nothing.
            default:
                return false;
        }
    }

    /**
     * Border widths use the CSS order top, right, bottom, left, each converted with dpToPx and
     * flagged only when it differs from the stored width.
     */
    public boolean applyBorder(Context context, Object value, AttributeAction attributeAction) {
        JSONArray borderArray = value instanceof JSONArray ? (JSONArray) value : JSON.parseArray(value.toString());
        if (borderArray == null || borderArray.size() != 4) {
            return true;
        }

        float top = Utils.dpToPx(context, StyleUtil.parseFloat(borderArray.getString(0), this.borderTop));
        if (!NumberUtil.isFloatEqual(top, this.borderTop)) {
            attributeAction.getStyleUpdate().border = true;
            this.borderTop = top;
        }

        // right
        float right = Utils.dpToPx(context, StyleUtil.parseFloat(borderArray.getString(1), this.borderRight));
        if (!NumberUtil.isFloatEqual(right, this.borderRight)) {
            attributeAction.getStyleUpdate().border = true;
            this.borderRight = right;
        }

        // bottom
        float bottom = Utils.dpToPx(context, StyleUtil.parseFloat(borderArray.getString(2), this.borderBottom));
        if (!NumberUtil.isFloatEqual(bottom, this.borderBottom)) {
            attributeAction.getStyleUpdate().border = true;
            // Only a change of the bottom width also sets updateRelayout.
            attributeAction.updateRelayout = true;
            this.borderBottom = bottom;
        }

        // left
        float left = Utils.dpToPx(context, StyleUtil.parseFloat(borderArray.getString(3), this.borderLeft));
        if (!NumberUtil.isFloatEqual(left, this.borderLeft)) {
            attributeAction.getStyleUpdate().border = true;
            this.borderLeft = left;
        }
        return true;
    }


    /**
     * Only a String is accepted; it is stored verbatim and flagged even when equal to the current
     * transform. Other types return false and keep the old transform.
     */
    private boolean applyTransform(Object value, AttributeAction attributeAction) {
        if (value instanceof String) {
            this.transform = (String) value;
            attributeAction.getStyleUpdate().transform = true;
            return true;
        }
        return false;
    }

    private boolean applyBackgroundColor(Context context, Object value, AttributeAction attributeAction) {
        // The raw value is handed to StyleUtil.parseColor with the current colour as the fallback
        // argument, and the flag is raised on every call.
        int value2 = StyleUtil.parseColor(value, this.backgroundColor);
        this.backgroundColor = value2;
        attributeAction.getStyleUpdate().backgroundColor = true;
        return true;
    }


    /**
     * A Number is taken as is; a String must parse with Float.parseFloat. Example: "0.5" stores
     * 0.5f and flags opacity, while "abc" keeps the old opacity, raises no flag and returns false.
     */
    private boolean applyOpacity(Object value, AttributeAction attributeAction) {
        if (value instanceof Number) {
            this.opacity = ((Number) value).floatValue();
            attributeAction.getStyleUpdate().opacity = true;
            return true;
        } else if (value instanceof String) {
            try {
                this.opacity = Float.parseFloat((String) value);
                attributeAction.getStyleUpdate().opacity = true;
                return true;
            } catch (NumberFormatException ignore) {
            }
        }
        return false;
    }


    private boolean applyVisibility(Context context, Object value, AttributeAction attributeAction) {
        // The flag is raised on every call, whether or not the parsed value differs from the
        // stored visibility.
        this.visible = StyleUtil.parseBoolean(value, this.visible);
        attributeAction.getStyleUpdate().visibility = true;
        return true;
    }


    private boolean applyPosition(Context context, Object value, AttributeAction attributeAction) {
        // Flags position on every call, and isLayoutUpdated treats that as a layout change.
        this.fixedPosition = StyleUtil.parseBoolean(value, this.fixedPosition);
        attributeAction.getStyleUpdate().position = true;

        return true;
    }

    private boolean applyColor(Context context, Object value, AttributeAction attributeAction) {
        // Uses value.toString(), so value must be non-null here, unlike applyBackgroundColor,
        // which passes the raw object.
        int value2 = StyleUtil.parseColor(value.toString(), this.color);
        this.color = value2;
        attributeAction.getStyleUpdate().color = true;

        return true;
    }

    /**
     * textAlign
     */
    private boolean applyTextAlign(Object value, AttributeAction attributeAction) {
        // The value is cast directly, so it must be a String (or null), otherwise the cast throws
        // ClassCastException.
        this.textAlign = (String) value;
        attributeAction.getStyleUpdate().textAlign = true;
        return true;
    }

    /**
     * convert String 2 px
     */
    public static int parsePixels(Context ctx, String dimension) {
        // The dimension is parsed with 0 as the fallback argument and then truncated toward zero:
        // a parsed 13.7 becomes 13.
        return (int) StyleUtil.parseDimension(ctx, dimension, 0);
    }

    /**
     * parse font weight
     */
    public static int parseFontWeight(String fontWeight) {
        // Returns -1 for null or empty text, 1 for the bold forms and 0 for everything else,
        // including "normal" and "100" through "400".
        boolean isBold = false;
        if (TextUtils.isEmpty(fontWeight)) {
            return -1;
        }

        switch (fontWeight) {
            // "bolder" falls through into the shared bold branch, so it ends with the same result
            // as "bold" and "500" to "900".
            case "bolder":
                isBold = true;
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
            case "bold":
                isBold = true;
                break;
            default:
                break;
        }
        return isBold ? 1 : 0;
    }
}
