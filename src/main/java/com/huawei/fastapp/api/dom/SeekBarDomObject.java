/*
 * Measures a slider node by building a temporary SliderView and reading its measured size, and
 * gives the node default horizontal padding. The measure function is a static field, so every
 * instance shares the same one.
 */
package com.huawei.fastapp.api.dom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.huawei.fastapp.api.view.SliderView;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;

import java.util.HashMap;
import java.util.Map;

public class SeekBarDomObject extends WXDomObject {

    private static final String DEFAULT_PADDING_LEFTRIGHT = "32px";

    public SeekBarDomObject() {
        super();
        setMeasureFunction(SEEKBAR_MEASURE_FUNCTION);
        makeClickEnableOnActive();
    }

    @Override
    protected boolean isNecessaryToMarkDirty() {
        return true;
    }

    /**
     * Height is measured unconstrained; width is capped at the offered width, or unconstrained
     * when the layout offers NaN. The view's own left and right padding are subtracted from the
     * measured width before it is reported. A node that is not a WXDomObject leaves the output
     * untouched.
     */
    static final MeasureFunction SEEKBAR_MEASURE_FUNCTION = new MeasureFunction() {

        @Override
        public void measure(CSSNode node, float width, @NonNull MeasureOutput measureOutput) {
            if (node instanceof WXDomObject) {
                Context context = ((WXDomObject) node).getDomContext().getUIContext();
                SliderView tempView = new SliderView(context);

                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                int widthSpec = Float.isNaN(width) ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : View.MeasureSpec
                        .makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);

                tempView.measure(widthSpec, heightSpec);
                int pl = tempView.getPaddingLeft();
                int pr = tempView.getPaddingRight();
                measureOutput.width = tempView.getMeasuredWidth() - pl - pr;
                measureOutput.height = tempView.getMeasuredHeight();
            }
        }
    };

    /**
     * Adds 32px on the left and right only for sides the styles leave unset; a padding shorthand
     * suppresses both defaults.
     */
    @Override
    protected Map<String, String> getDefaultStyle() {
        WXStyle style = getStyles();
        Map<String, String> defaultStyle = new HashMap<>();
        boolean hasPadding = style.containsKey("padding");
        if (!style.containsKey("paddingLeft") && !hasPadding) {
            defaultStyle.put("paddingLeft", DEFAULT_PADDING_LEFTRIGHT);
        }
        if (!style.containsKey("paddingRight") && !hasPadding) {
            defaultStyle.put("paddingRight", DEFAULT_PADDING_LEFTRIGHT);
        }
        return defaultStyle;
    }
}
