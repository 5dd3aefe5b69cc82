/*
 * Models a styled run of text inside a text or link node. Style updates fill font, color and
 * decoration fields, and any field still unset is inherited from a WXTextDomObject parent; the
 * text comes from the "value" attribute. A parent calls updateSpannable with a start offset. This
 * node then applies its spans over its own text length and returns the offset after it, so
 * siblings can be chained. Style and attribute updates mark the enclosing text or link node dirty.
 */
package com.huawei.fastapp.api.dom;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.taobao.weex.dom.TextDecorationSpan;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXCustomStyleSpan;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXLineHeightSpan;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.component.WXTextDecoration;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WXSpanDomObject extends WXDomObject {
    /**
     * The sentinels -1, Integer.MIN_VALUE and null below mean unset; updateStyleImp fills unset
     * fields from a text parent.
     */
    private boolean mIsColorSet = false;
    private int mColor = Integer.MIN_VALUE;
    private int mFontStyle = -1;
    private int mFontWeight = -1;
    private int mFontSize = -1;
    private int mLineHeight = -1;
    private String mFontFamily = null;
    private String mText = null;
    private WXTextDecoration mTextDecoration = WXTextDecoration.NONE;

    /**
     * Builds spans in a fixed order: decoration, color, custom font style, size, line height. An
     * empty list is returned when start is past end.
     */
    private List<SpanOperation> createSetSpanOperation(int start, int end, int flags) {
        List<SpanOperation> spanOperations = new LinkedList<>();

        if(start <= end) {
            if (mTextDecoration == WXTextDecoration.UNDERLINE || mTextDecoration == WXTextDecoration.LINETHROUGH) {
                spanOperations.add(
                        new SpanOperation(start, end, new TextDecorationSpan(mTextDecoration), flags));
            }

            if (mIsColorSet) {
                spanOperations.add(
                        new SpanOperation(start, end, new ForegroundColorSpan(mColor), flags));
            } else {
                // Without a resolved color a fixed default color is applied, so a non-empty range
                // always gets a foreground color span.
                spanOperations.add(
                        new SpanOperation(start, end, new ForegroundColorSpan(0x8A000000), flags));
            }

            // One span carries style, weight and family together, and it is added if any of them
            // is set.
            if (mFontStyle != -1 || mFontWeight != -1 || mFontFamily != null) {
                spanOperations.add(
                        new SpanOperation(start, end, new WXCustomStyleSpan(mFontStyle, mFontWeight, mFontFamily), flags));
            }

            if (mFontSize != -1) {
                spanOperations.add(
                        new SpanOperation(start, end, new AbsoluteSizeSpan(mFontSize), flags));
            }

            if (mLineHeight != -1) {
                spanOperations.add(new SpanOperation(start, end, new WXLineHeightSpan(mLineHeight), flags));
            }
        }

        return spanOperations;
    }

    /**
     * Inside a link, the dirty mark goes to the link's parent when that is a text node, so the
     * outermost text is marked; otherwise the link itself is marked.
     */
    private void dirtyParent() {
        if (parent instanceof WXADomObject) {
            WXDomObject textParent = parent.parent;

            if (textParent instanceof WXTextDomObject) {
                textParent.dirty();
            } else {
                parent.dirty();
            }
        } else if (parent instanceof WXTextDomObject) {
            parent.dirty();
        }
    }

    private void updateStyleImp( Map<String, Object> styles) {
        if(styles != null) {
            // Each field is replaced only when its key is present, so a partial update keeps
            // earlier values.
            if(styles.containsKey("fontSize")) {
                mFontSize = WXStyle.getFontSize(styles, getViewPortWidth());
            }

            if(styles.containsKey("fontWeight")) {
                mFontWeight = WXStyle.getFontWeight(styles);
            }

            if(styles.containsKey("fontStyle")) {
                mFontStyle = WXStyle.getFontStyle(styles);
            }

            if(styles.containsKey("color")) {
                int color = WXResourceUtils.getColor(WXStyle.getTextColor(styles));
                mColor = color;
                // A color that resolves to Integer.MIN_VALUE counts as unset.
                mIsColorSet = (mColor != Integer.MIN_VALUE);
            }

            if(styles.containsKey("textDecoration")) {
                mTextDecoration = WXStyle.getTextDecoration(styles);
            }
        }

        // Inheritance only fills fields still unset, so this node's own styles win; line height
        // and font family are never inherited.
        boolean isChile = parent != null && parent instanceof WXTextDomObject;
        if (isChile) {
            if(mFontWeight == -1) {
                mFontWeight = ((WXTextDomObject)parent).getmFontWeight();
            }

            if(mFontStyle == -1) {
                mFontStyle = ((WXTextDomObject)parent).getmFontStyle();
            }

            if(mFontSize == -1) {
                mFontSize = ((WXTextDomObject)parent).getmFontSize();
            }

            if(mColor == Integer.MIN_VALUE) {
                mColor = ((WXTextDomObject)parent).getmColor();
                mIsColorSet = mColor != Integer.MIN_VALUE;
            }

            if(mTextDecoration == WXTextDecoration.NONE) {
                mTextDecoration = ((WXTextDomObject)parent).getmTextDecoration();
            }
        }
    }

    public String getmText() {
        return mText;
    }

    @Override
    public void layoutBefore() {
        // Before each layout, style and text are reread from the full styles and attrs, then the
        // node is marked dirty.
        updateStyleAndText();
        super.dirty();
        super.layoutBefore();
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    @Override
    public void updateAttr(Map<String, Object> attrs) {
        super.updateAttr(attrs);
        // The text changes only when value is in the update.
        if (attrs.containsKey("value")) {
            this.mText = WXAttr.getValue(attrs);
        }
        dirtyParent();
    }

    /**
     * Example: start 10, text "abc", end 50 gives end 13, which is returned as the next sibling's
     * start; null text covers an empty range.
     */
    public int updateSpannable(Spannable wrapTextSpan, int flags, int start, int end) {
        int wordLength = mText != null ? mText.length() : 0;
        int spanEnd = start + wordLength;
        if (spanEnd < end) {
            end = spanEnd;
        }
        List<SpanOperation> spanOperations = createSetSpanOperation(start, end,
                flags);

        // A size still unresolved after inheritance falls back to 30 scaled to the viewport width.
        if (mFontSize == -1) {
            int realSize = (int) WXViewUtils.getRealPxByWidth(30, getViewPortWidth());
            spanOperations.add(
                    new SpanOperation(start, end, new AbsoluteSizeSpan(realSize), flags));
        }

        // reverse spans to make last spans higher priority
        Collections.reverse(spanOperations);

        for (SpanOperation operation : spanOperations) {
            operation.applySpan(wrapTextSpan);
        }

        return end;
    }

    @Override
    public void updateStyle(Map<String, Object> style) {
        super.updateStyle(style);
        // Only the keys in this update's map are read; absent keys keep their current field
        // values.
        updateStyleImp(style);
        dirtyParent();
    }

    /**
     * Unlike updateAttr, this always rereads the text from the attrs.
     */
    public void updateStyleAndText() {
        updateStyleImp(getStyles());
        this.mText = WXAttr.getValue(getAttrs());
    }

    /**
     * Records one setSpan call so the list can be reordered before any span is applied.
     */
    private static class SpanOperation {
        protected final int start;
        protected final int end;
        protected final Object span;
        protected final int flags;

        SpanOperation(int start, int end, Object span, int flags) {
            this.start = start;
            this.end = end;
            this.span = span;
            this.flags = flags;
        }

        public void applySpan(Spannable spannable) {
            spannable.setSpan(span, start, end, flags);
        }
    }

}
