/*
 * Keeps one element's style values (geometry in pixels, colours as packed ints, font and
 * visibility settings) and applies incoming style properties to them, recording which groups
 * changed in a DirtyFlags object. A caller hands each key/value pair to applyStyle, which
 * dispatches by key to one apply method. That method converts the value through ParamUtils, stores
 * it in a field here and marks the matching flag on the DirtyFlags returned by tracker.getStyle().
 * Numeric setters mark their flag only when the new value differs by more than 1e-4, while the
 * colour, position, visibility, text-align and font setters mark on every value they accept. The
 * is...Dirty getters and clearDirty let whoever holds the flags see what changed and reset them.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ParamUtils;

/**
 * Before any style is applied the element is a 1x1 box at the origin with a 500x500 clip
 * rectangle, no padding or borders, black text and background, visible, not absolutely positioned
 * and left-aligned.
 */
public class ElementStyle {

    /**
     * Holds one boolean per style group; each apply method in ElementStyle sets its own flag, and
     * clearDirty resets all sixteen at once.
     */
    public static class DirtyFlags {
        public boolean dirtyOrigin = false;
        public boolean dirtyBox = false;
        public boolean dirtyCutBox = false;
        public boolean dirtyPadding = false;
        public boolean dirtyBorder = false;
        public boolean dirtyBorderColor = false;
        public boolean dirtyWidth = false;
        public boolean dirtyHeight = false;
        public boolean dirtyPosition = false;
        public boolean dirtyVisibility = false;
        public boolean dirtyColor = false;

        public boolean dirtyFontSize = false;
        public boolean dirtyFontWeight = false;
        public boolean dirtyBackgroundColor = false;
        /**
         * Unlike the other flags, this one has no mark method here; it is only read by
         * isExtraDirty and reset by clearDirty.
         */
        public boolean dirtyExtra = false;
        public boolean dirtyTextAlign = false;

        /**
         * Each mark method sets one flag and returns the value it was given, so an apply method
         * can end with return mark...(flags, true) and report true to applyStyle in the same
         * statement.
         */
        public static boolean markOriginDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyOrigin = dirty;
            return dirty;
        }
        public static boolean markColorDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyColor = dirty;
            return dirty;
        }
        public static boolean markBoxDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyBox = dirty;
            return dirty;
        }
        public static boolean markFontSizeDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyFontSize = dirty;
            return dirty;
        }
        public static boolean markFontWeightDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyFontWeight = dirty;
            return dirty;
        }
        public static boolean markBackgroundColorDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyBackgroundColor = dirty;
            return dirty;
        }
        public static boolean markTextAlignDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyTextAlign = dirty;
            return dirty;
        }
        public static boolean markCutBoxDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyCutBox = dirty;
            return dirty;
        }
        public static boolean markPaddingDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyPadding = dirty;
            return dirty;
        }
        public static boolean markBorderDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyBorder = dirty;
            return dirty;
        }
        public static boolean markBorderColorDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyBorderColor =dirty;
            return dirty;
        }
        public static boolean markWidthDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyWidth = dirty;
            return dirty;
        }
        public static boolean markHeightDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyHeight = dirty;
            return dirty;
        }
        public static boolean markPositionDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyPosition = dirty;
            return dirty;
        }
        public static boolean markVisibilityDirty(DirtyFlags flags, boolean dirty) {
            flags.dirtyVisibility = dirty;
            return dirty;
        }

        public boolean isBackgroundColorDirty() {
            return dirtyBackgroundColor;
        }
        public boolean isTextAlignDirty() {
            return dirtyTextAlign;
        }
        public boolean isBorderDirty() {
            return dirtyBorder;
        }

        public boolean isBorderColorDirty() {
            return dirtyBorderColor;
        }

        public boolean isBoxDirty() {
            return dirtyBox;
        }

        public boolean isColorDirty() {
            return dirtyColor;
        }

        public boolean isCutBoxDirty() {
            return dirtyCutBox;
        }

        public boolean isExtraDirty() {
            return dirtyExtra;
        }

        public boolean isFontSizeDirty() {
            return dirtyFontSize;
        }

        public boolean isFontWeightDirty() {
            return dirtyFontWeight;
        }

        public boolean isHeightDirty() {
            return dirtyHeight;
        }

        public boolean isOriginDirty() {
            return dirtyOrigin;
        }

        public boolean isPaddingDirty() {
            return dirtyPadding;
        }

        public boolean isPositionDirty() {
            return dirtyPosition;
        }

        public boolean isVisibilityDirty() {
            return dirtyVisibility;
        }

        public boolean isWidthDirty() {
            return dirtyWidth;
        }

        /**
         * Resets every flag, dirtyExtra included, so the changes seen so far can be taken and a
         * fresh round of style updates begun.
         */
        public void clearDirty() {
            dirtyOrigin = false;
            dirtyBox = false;
            dirtyCutBox = false;
            dirtyPadding = false;
            dirtyBorder = false;
            dirtyBorderColor = false;
            dirtyWidth = false;
            dirtyHeight = false;
            dirtyPosition = false;
            dirtyVisibility = false;
            dirtyColor = false;
            dirtyFontSize = false;
            dirtyFontWeight = false;
            dirtyBackgroundColor = false;
            dirtyTextAlign = false;
            dirtyExtra = false;
        }
    }

    public float boxX = 0;
    public float boxY = 0;
    public float boxWidth = 1;
    public float boxHeight = 1;
    public float originX = 0;
    public float originY = 0;
    /**
     * Left/top/right/bottom clip edges, changed one field at a time by applyCutBox; getClipRect
     * hands out this same instance, so edits made through it show up here.
     */
    public RectF clipRect = new RectF(0, 0, 500, 500);

    /**
     * px
     */
    public float paddingLeft = 0f;
    /**
     * Like paddingLeft, these padding and border widths hold values that have already passed
     * through ParamUtils.dpToPx in the apply methods.
     */
    public float paddingRight = 0f;
    public float paddingTop = 0f;
    public float paddingBottom = 0f;
    public float borderTopWidth = 0f;
    public float borderBottomWidth = 0f;
    public float borderRightWidth = 0f;
    public float borderLeftWidth = 0f;
    /**
     * Packed colour ints, one per side, each replaced by applyBorderColor only when a four-entry
     * array arrives.
     */
    public int borderTopColor = Color.BLACK;
    public int borderBottomColor = Color.BLACK;
    public int borderRightColor = Color.BLACK;
    public int borderLeftColor = Color.BLACK;

    /**
     * Set by applyWidth and applyHeight, independently of the four box values set by applyBox.
     */
    public float width = 1;
    public float height = 1;

    /**
     * position attribute
     */
    public boolean positionAbsolute = false;
    public boolean visible = true;

    //Color value, AARRGGBB.
    public int color = Color.BLACK;

    public float fontSize = 12;
    /**
     * After applyFontWeight this holds the isBoldWeight result, 1 for bold or 0 for non-bold; the
     * initial 12 is only seen before any weight is applied.
     */
    public float fontWeight = 12;
    public int backgroundColor = Color.BLACK;

    /**
     * Stored exactly as passed to applyTextAlign, with no check against a set of alignments.
     */
    public String textAlign = "left";

    /**
     * The float from getPixelSize is cast to int, which drops the fraction toward zero, e.g. 13.7
     * becomes 13; applyFontSize then ignores a result of 0 or less.
     */
    public static int parseFontSize(Context context, String value) {
        return (int) ParamUtils.getPixelSize(context, value, 0);
    }

    /**
     * Three-way result: -1 for null or empty input (TextUtils.isEmpty covers both), 1 for bold,
     * bolder and 500 through 900 in steps of 100, 0 for anything else, so normal, 400 or lighter
     * all count as non-bold. Matching is exact and case-sensitive, so "Bold" or " 700" gives 0.
     */
    public static int isBoldWeight(String fontWeight) {
        if (TextUtils.isEmpty(fontWeight)) {
            return -1;
        }
        switch (fontWeight) {
            case "bold":
            case "bolder":
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
                return 1;
            default:
                break;
        }
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Every apply method reached here returns true unless it throws, so the result is true exactly
     * when the key is one of the sixteen listed, and false for any other key, which leaves the
     * fields and flags untouched. A null key throws NullPointerException from the string switch.
     */
    public boolean applyStyle(Context context, String key, Object val, DirtyTracker tracker) {
        switch (key) {
            // vpx and vpy set originX and originY, and both mark the same origin flag.
            case "vpx":
                return applyOriginX(context, val, tracker);
            case "vpy":
                return applyOriginY(context, val, tracker);
            case "box":
                return applyBox(context, val, tracker);
            case "cutBox":
                return applyCutBox(context, val, tracker);
            case "padding":
                return applyPadding(context, val, tracker);
            case "border":
                return applyBorder(context, val, tracker);
            case "borderColor":
                return applyBorderColor(context, val, tracker);
            case "width":
                return applyWidth(context, val, tracker);
            case "height":
                return applyHeight(context, val, tracker);
            case "position":
                return applyPosition(context, val, tracker);
            case "visibility":
                return applyVisibility(context, val, tracker);
            case "textAlign":
                return applyTextAlign(val, tracker);
            case "color":
                return applyColor(context, val, tracker);
            case "fontSize":
                return applyFontSize(context, val, tracker);
            case "fontWeight":
                return applyFontWeight(context, val, tracker);
            case "backgroundColor":
                return applyBackgroundColor(context, val, tracker);
            default:
                break;
        }
        return false;
    }

    public final boolean applyBackgroundColor(Context context, Object val, DirtyTracker tracker) {
        // The raw value goes to parseColor as is, whereas applyColor passes val.toString(); the
        // current colour is the second argument, and the flag is set even if the colour does not
        // change.
        backgroundColor = ParamUtils.parseColor(val, backgroundColor);
        return DirtyFlags.markBackgroundColorDirty(tracker.getStyle(), true);
    }

    public boolean applyBorder(Context context, Object val, DirtyTracker tracker) {
        // Accepts a JSONArray or anything whose toString() parses as a JSON array, so a null val
        // throws at val.toString(). Only an array of exactly four entries, read as top, right,
        // bottom, left, is applied; any other size changes nothing and still returns true.
        JSONArray arr = null;
        if (val instanceof JSONArray) {
            arr = (JSONArray) val;
        } else {
            arr = JSON.parseArray(val.toString());
        }
        if (arr != null && arr.size() == 4) {
            // Each entry is read as a float with the current width as the second argument, passed
            // through dpToPx and stored only if it differs from the current value by more than
            // 1e-4; e.g. 2.0 against a stored 2.00005 leaves both the field and the flag alone.
            float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(0), borderTopWidth));
            if (Math.abs(tempValue - borderTopWidth) > 1e-4f) {
                DirtyFlags.markBorderDirty(tracker.getStyle(), true);
                borderTopWidth = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(1), borderRightWidth));
            if (Math.abs(tempValue - borderRightWidth) > 1e-4f) {
                DirtyFlags.markBorderDirty(tracker.getStyle(), true);
                borderRightWidth = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(2), borderBottomWidth));
            if (Math.abs(tempValue - borderBottomWidth) > 1e-4f) {
                DirtyFlags.markBorderDirty(tracker.getStyle(), true);
                tracker.dirty = true;
                borderBottomWidth = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(3), borderLeftWidth));
            if (Math.abs(tempValue - borderLeftWidth) > 1e-4f) {
                DirtyFlags.markBorderDirty(tracker.getStyle(), true);
                borderLeftWidth = tempValue;
            }
        }
        return true;
    }

    public final boolean applyBorderColor(Context context, Object val, DirtyTracker tracker) {
        // Same array rules and top, right, bottom, left order as applyBorder, but each colour is
        // assigned without a change test and the flag is set whenever four entries are present.
        JSONArray arr = null;
        if (val instanceof JSONArray) {
            arr = (JSONArray) val;
        } else {
            arr = JSON.parseArray(val.toString());
        }
        if (arr != null && arr.size() == 4) {
            borderTopColor = ParamUtils.parseColor(arr.getString(0), borderTopColor);
            borderRightColor = ParamUtils.parseColor(arr.getString(1), borderRightColor);
            borderBottomColor = ParamUtils.parseColor(arr.getString(2), borderBottomColor);
            borderLeftColor = ParamUtils.parseColor(arr.getString(3), borderLeftColor);
            DirtyFlags.markBorderColorDirty(tracker.getStyle(), true);
        }
        return true;
    }

    /**
     * Entries 0 to 3 go to boxX, boxY, boxWidth and boxHeight in that order, with the same
     * four-entry rule, dpToPx step and 1e-4 change test as applyBorder.
     */
    public boolean applyBox(Context context, Object val, DirtyTracker tracker) {
        JSONArray arr = null;
        if (val instanceof JSONArray) {
            arr = (JSONArray) val;
        } else {
            arr = JSON.parseArray(val.toString());
        }
        if (arr != null && arr.size() == 4) {
            float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(0), boxX));
            if (Math.abs(tempValue - boxX) > 1e-4f) {
                DirtyFlags.markBoxDirty(tracker.getStyle(), true);
                boxX = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(1), boxY));
            if (Math.abs(tempValue - boxY) > 1e-4f) {
                DirtyFlags.markBoxDirty(tracker.getStyle(), true);
                boxY = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(2), boxWidth));
            if (Math.abs(tempValue - boxWidth) > 1e-4f) {
                DirtyFlags.markBoxDirty(tracker.getStyle(), true);
                tracker.dirty = true;
                boxWidth = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(3), boxHeight));
            if (Math.abs(tempValue - boxHeight) > 1e-4f) {
                DirtyFlags.markBoxDirty(tracker.getStyle(), true);
                boxHeight = tempValue;
            }
        }
        return true;
    }

    public final boolean applyColor(Context context, Object val, DirtyTracker tracker) {
        // Calling val.toString() means a null value throws here; the colour flag is set on every
        // call, changed or not.
        color = ParamUtils.parseColor(val.toString(), color);
        return DirtyFlags.markColorDirty(tracker.getStyle(), true);
    }

    /**
     * [left, top, right, bottom].
     */
    public boolean applyCutBox(Context context, Object val, DirtyTracker tracker) {
        // Entries map to clipRect.left, top, right and bottom; the existing RectF is changed in
        // place rather than replaced, so a reference obtained earlier from getClipRect sees the
        // new edges.
        JSONArray arr = null;
        if (val instanceof JSONArray) {
            arr = (JSONArray) val;
        } else {
            arr = JSON.parseArray(val.toString());
        }
        if (arr != null && arr.size() == 4) {
            float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(0), clipRect.left));
            if (Math.abs(tempValue - clipRect.left) > 1e-4f) {
                DirtyFlags.markCutBoxDirty(tracker.getStyle(), true);
                clipRect.left = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(1), clipRect.top));
            if (Math.abs(tempValue - clipRect.top) > 1e-4f) {
                DirtyFlags.markCutBoxDirty(tracker.getStyle(), true);
                clipRect.top = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(2), clipRect.right));
            if (Math.abs(tempValue - clipRect.right) > 1e-4f) {
                DirtyFlags.markCutBoxDirty(tracker.getStyle(), true);
                tracker.dirty = true;
                clipRect.right = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(3), clipRect.bottom));
            if (Math.abs(tempValue - clipRect.bottom) > 1e-4f) {
                DirtyFlags.markCutBoxDirty(tracker.getStyle(), true);
                clipRect.bottom = tempValue;
            }
        }
        return true;
    }

    public boolean applyFontSize(Context context, Object val, DirtyTracker tracker) {
        // There is no change test: any positive size is stored and marks the flag even when it
        // equals the current one, while a result of 0 or less keeps the old size and leaves the
        // flag unset.
        float tempValue = parseFontSize(context, val.toString());
        if (tempValue > 0f) {
            fontSize = tempValue;
            DirtyFlags.markFontSizeDirty(tracker.getStyle(), true);
        }
        return true;
    }

    public boolean applyFontWeight(Context context, Object val, DirtyTracker tracker) {
        // A null value is ignored but still reported as handled, so applyStyle returns true for
        // it.
        if (val == null) {
            return true;
        }
        // The int -1, 0 or 1 widens to a float, which the test below compares against 0.
        float tempValue = isBoldWeight(val.toString());
        // Bold and non-bold weights update fontWeight and mark it dirty. Empty weights leave the
        // previous fontWeight in place and still return true.
        if (tempValue >= 0f) {
            fontWeight = tempValue;
            return DirtyFlags.markFontWeightDirty(tracker.getStyle(), true);
        } else {
            return true;
        }
    }

    public boolean applyHeight(Context context, Object val, DirtyTracker tracker) {
        // Unlike the array setters, the raw object goes to getFloat with the current height as the
        // second argument; the dpToPx result is stored, and the height flag set, only when it
        // moves by more than 1e-4.
        float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(val, height));
        if (Math.abs(tempValue - height) > 1e-4f) {
            DirtyFlags.markHeightDirty(tracker.getStyle(), true);
            height = tempValue;
        }
        return true;
    }

    /**
     *
     * [left, top, right, bottom].
     */
    public boolean applyPadding(Context context, Object val, DirtyTracker tracker) {
        // Entry order is left, top, right, bottom, which differs from applyBorder's top, right,
        // bottom, left; e.g. [1,2,3,4] sets paddingLeft from 1, paddingTop from 2, paddingRight
        // from 3 and paddingBottom from 4, each through dpToPx and the 1e-4 test.
        JSONArray arr = null;
        if (val instanceof JSONArray) {
            arr = (JSONArray) val;
        } else {
            arr = JSON.parseArray(val.toString());
        }
        if (arr != null && arr.size() == 4) {
            float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(0), paddingLeft));
            if (Math.abs(tempValue - paddingLeft) > 1e-4f) {
                DirtyFlags.markPaddingDirty(tracker.getStyle(), true);
                paddingLeft = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(1), paddingTop));
            if (Math.abs(tempValue - paddingTop) > 1e-4f) {
                DirtyFlags.markPaddingDirty(tracker.getStyle(), true);
                paddingTop = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(2), paddingRight));
            if (Math.abs(tempValue - paddingRight) > 1e-4f) {
                DirtyFlags.markPaddingDirty(tracker.getStyle(), true);
                paddingRight = tempValue;
            }
            tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(arr.getString(3), paddingBottom));
            if (Math.abs(tempValue - paddingBottom) > 1e-4f) {
                DirtyFlags.markPaddingDirty(tracker.getStyle(), true);
                paddingBottom = tempValue;
            }
        }
        return true;
    }

    public final boolean applyPosition(Context context, Object val, DirtyTracker tracker) {
        // getBoolean receives the current setting as its second argument; the position flag is set
        // on every call whether or not the value changed.
        positionAbsolute = ParamUtils.getBoolean(val, positionAbsolute);
        return DirtyFlags.markPositionDirty(tracker.getStyle(), true);
    }

    public final boolean applyTextAlign(Object val, DirtyTracker tracker) {
        // The cast throws ClassCastException for a non-String value, and a null value is stored as
        // null, so getTextAlign can then return null.
        textAlign = ((String) val);
        return DirtyFlags.markTextAlignDirty(tracker.getStyle(), true);
    }

    public boolean applyOriginX(Context context, Object val, DirtyTracker tracker) {
        // The null check runs before val.toString() could throw; after it the same dpToPx step and
        // 1e-4 change test as applyWidth decide whether originX and the origin flag change.
        if (val == null) {
            return true;
        }
        float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(val.toString(), originX));
        if (Math.abs(tempValue - originX) > 1e-4f) {
            DirtyFlags.markOriginDirty(tracker.getStyle(), true);
            originX = tempValue;
        }
        return true;
    }

    public boolean applyOriginY(Context context, Object val, DirtyTracker tracker) {
        if (val == null) {
            return true;
        }
        // Here the raw object goes to getFloat, while applyOriginX passes its string form.
        float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(val, originY));
        if (Math.abs(tempValue - originY) > 1e-4f) {
            DirtyFlags.markOriginDirty(tracker.getStyle(), true);
            originY = tempValue;
        }
        return true;
    }

    public final boolean applyVisibility(Context context, Object val, DirtyTracker tracker) {
        // As with applyPosition, the current value is passed as the second argument and the
        // visibility flag is set on every call.
        visible = ParamUtils.getBoolean(val, visible);
        return DirtyFlags.markVisibilityDirty(tracker.getStyle(), true);
    }

    public boolean applyWidth(Context context, Object val, DirtyTracker tracker) {
        // Same handling as applyHeight: raw object into getFloat, dpToPx, then store and flag only
        // on a change above 1e-4.
        float tempValue = ParamUtils.dpToPx(context, ParamUtils.getFloat(val, width));
        if (Math.abs(tempValue - width) > 1e-4f) {
            DirtyFlags.markWidthDirty(tracker.getStyle(), true);
            width = tempValue;
        }
        return true;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBorderLeftWidth() {
        return borderLeftWidth;
    }

    public int getBorderLeftColor() {
        return borderLeftColor;
    }

    public float getBorderTopWidth() {
        return borderTopWidth;
    }

    public int getBorderTopColor() {
        return borderTopColor;
    }

    public float getBorderBottomWidth() {
        return borderBottomWidth;
    }

    public int getBorderBottomColor() {
        return borderBottomColor;
    }

    public float getBorderRightWidth() {
        return borderRightWidth;
    }

    public float getBoxHeight() {
        return boxHeight;
    }

    public int getBorderRightColor() {
        return borderRightColor;
    }

    public float getBoxX() {
        return boxX;
    }

    public float getBoxWidth() {
        return boxWidth;
    }

    public float getBoxY() {
        return boxY;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the live RectF, not a copy, so changes made by the caller alter this style's clip
     * edges.
     */
    public RectF getClipRect() {
        return clipRect;
    }

    /**
     * The box in page pixels: boxX/boxY are its left and top edges, boxWidth/boxHeight its right and
     * bottom edges (as BaseComponent.getWidthPx reads them).
     */
    public RectF getBounds() {
        // A new RectF is built on each call, so the caller may change it without touching the box
        // fields.
        return new RectF(boxX, boxY, boxWidth, boxHeight);
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * Once a weight has been applied this is 1 or 0 from isBoldWeight, not a numeric weight such
     * as 700.
     */
    public float getFontWeight() {
        return fontWeight;
    }

    public float getHeight() {
        return height;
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

    public float getPaddingTop() {
        return paddingTop;
    }

    public boolean isPositionAbsolute() {
        return positionAbsolute;
    }

    /**
     * Returns the string exactly as last applied, "left" until applyTextAlign runs.
     */
    public String getTextAlign() {
        return textAlign;
    }
}
