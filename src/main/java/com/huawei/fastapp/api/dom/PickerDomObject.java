/*
 * Measures a picker node as a TextView that shows its value text at its font size. layoutBefore
 * refreshes the text and font size and marks the node dirty, and the measure function then reads
 * those fields.
 */
package com.huawei.fastapp.api.dom;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXLogUtils;

/**
 * pick
 *
 */

public class PickerDomObject extends WXDomObject {
    private String mText;

    /**
     * Stays -1 until layoutBefore first runs. The int cast drops any fraction, so a size of 28.8
     * is applied as 28.
     */
    private int mFontSize = -1;

    /**
     * With empty text, nothing is written, so the output keeps whatever values it arrived with.
     * Any RuntimeException is logged and swallowed, leaving the output as it was at that point.
     */
    private final CSSNode.MeasureFunction PICKER_MEASURE_FUNCTION = new CSSNode.MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
                try {
                    if (!(node instanceof PickerDomObject)) {
                        return;
                    }
                    PickerDomObject domObject = (PickerDomObject) node;
                    Context context = domObject.getDomContext().getUIContext();

                    TextView textview = new TextView(context);
                    if (!TextUtils.isEmpty(mText)) {
                        textview.setText(mText);
                        if (mFontSize != -1) {
                            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                        }

                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int widthMeasureSpec;
                        if (Float.isNaN(width)) {
                            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        } else {
                            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);
                        }
                        textview.measure(widthMeasureSpec, heightMeasureSpec);
                        measureOutput.width = textview.getMeasuredWidth();
                        measureOutput.height = textview.getMeasuredHeight();
                    }
                } catch (RuntimeException e) {
                    WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
                }
            }

    };

    public PickerDomObject() {
        setMeasureFunction(PICKER_MEASURE_FUNCTION);
        makeClickEnableOnActive();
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

    /**
     * Runs before every layout and always marks the node dirty, so the measure function sees the
     * current value and font size.
     */
    private void updateStyleAndAttrs() {
        mText = WXAttr.getValue(getAttrs());
        mFontSize = (int) WXStyle.getFontSize(getStyles(), getViewPortWidth(), 37.5F);
        dirty();
    }
}
