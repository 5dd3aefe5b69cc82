/*
 * Sizes a progress element through a static measure function. Any non-null type other than
 * "horizontal" measures as a square of 32 units scaled to the viewport width. Otherwise only the
 * height is set, from the parsed stroke width, or 32 when that is not positive. layoutBefore
 * parses the stroke width from the styles before layout, so the measure function sees the current
 * value.
 */
package com.huawei.fastapp.api.dom;

import android.support.annotation.NonNull;

import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXProgressDomObject extends WXDomObject {
    /**
     * Stays 0 until a stroke width style parses; 0 makes the measure fall back to 32.
     */
    private int mStrokeWidth = 0;
    static final MeasureFunction PROGRESS_MEASURE_FUNCTION = new MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, @NonNull MeasureOutput measureOutput) {
            if (node instanceof WXProgressDomObject) {
                WXProgressDomObject progress = (WXProgressDomObject) node;
                String type = WXAttr.getTypeValue(progress.getAttrs());
                // A null type counts as horizontal; in that branch the width is left unset.
                if (type != null && !type.equalsIgnoreCase("horizontal")) {
                    int size = (int) WXViewUtils.getRealPxByWidth(32.0F, progress.getViewPortWidth());
                    measureOutput.height = size;
                    measureOutput.width = size;
                } else {
                    int strokeWidth = progress.getmStrokeWidth() <= 0 ? 32 : progress.getmStrokeWidth();
                    measureOutput.height = (int) WXViewUtils.getRealPxByWidth((float)strokeWidth, progress.getViewPortWidth());
                }
            }
        }
    };

    public WXProgressDomObject() {
        super();
        setMeasureFunction(PROGRESS_MEASURE_FUNCTION);
    }

    public int getmStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public void layoutBefore() {
        String strokeWidthStr = WXAttr.getStrokeWidthValue(getStyles());
        if (strokeWidthStr != null) {
            try {
                // Strips a trailing "px", so "6px" becomes 6. Another suffix such as "6dp" fails
                // to parse, is logged, and leaves the previous value.
                strokeWidthStr = strokeWidthStr.endsWith("px") ? strokeWidthStr.substring(0, strokeWidthStr.length()-2) : strokeWidthStr;
                mStrokeWidth = Integer.parseInt(strokeWidthStr);
            } catch (NumberFormatException e) {
                WXLogUtils.w(TAG, "parse to int failed: "+e.getMessage());
            }
        }
        // Marked dirty every time so the node is measured again with the new stroke width.
        super.dirty();
        super.layoutBefore();
    }
}
