/*
 * Measures a multi line text input node as a fixed number of text rows. Before each layout,
 * updateStyleAndAttrs reads the font size into a paint and any lineHeight style into a field. The
 * measure function then reports the offered width and a height of line height times DEFAULT_ROWS.
 */
package com.huawei.fastapp.api.dom;

import android.text.TextPaint;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class TextAreaEditTextDomObject extends WXDomObject {

    public static final int DEFAULT_ROWS = 2;
    private TextPaint mPaint;
    private float mFontSize;
    private float mLineHeight;

    public TextAreaEditTextDomObject() {
        super();
        mPaint = new TextPaint();
        mFontSize = Float.NaN;
        mLineHeight = Float.NaN;
        setMeasureFunction(new CSSNode.MeasureFunction() {
            @Override
            public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
                measureOutput.height = TextAreaEditTextDomObject.this.getMeasureHeight(node);
                measureOutput.width = width;
            }
        });
        makeClickEnableOnActive();
    }

    /**
     * With a 40 px line height this gives 80.
     */
    protected float getMeasureHeight(CSSNode node) {
        return getMeasuredLineHeight() * DEFAULT_ROWS; // line height * DEFAULT_ROWS
    }

    /**
     * A positive lineHeight style wins; otherwise the paint's recommended line spacing for its
     * current text size is used.
     */
    protected final float getMeasuredLineHeight() {
        return !Float.isNaN(mLineHeight) && mLineHeight > 0 ? mLineHeight : mPaint.getFontMetrics(null);
    }

    @Override
    protected boolean isNecessaryToMarkDirty() {
        return true;
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        updateStyleAndAttrs();
    }

    protected void updateStyleAndAttrs() {
        mFontSize = WXStyle.getFontSize(getStyles(), getViewPortWidth(), 37.5F);
        // A NaN font size leaves the paint's text size as it was.
        if (!Float.isNaN(mFontSize)) {
            mPaint.setTextSize(mFontSize);
        }
        if (getStyles().size() > 0) {
            if (getStyles().containsKey("lineHeight")) {
                float lineHeight = WXUtils.getFloat(getStyles().get("lineHeight"));
                if (!Float.isNaN(lineHeight)) {
                    mLineHeight = WXViewUtils.getRealPxByWidth(lineHeight, getViewPortWidth());
                    WXLogUtils.i("TextArea line-height = " + mLineHeight);
                }
                // The node is marked dirty whenever a lineHeight key is present, even if its value
                // does not parse, so the measure function runs again.
                dirty();
            }
        }
    }
}
