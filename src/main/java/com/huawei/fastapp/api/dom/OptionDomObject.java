/*
 * Measures an option node as an Android Spinner whose adapter holds the value attribute as its
 * single item. The spinner is created on the first measure and reused afterwards, with its adapter
 * notified of changes. Margin, padding, width and height styles are removed, and margin and
 * padding are forced to 0, so the size comes from the spinner alone.
 */
package com.huawei.fastapp.api.dom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.facebook.yoga.YogaEdge;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.MeasureOutput;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * option
 *
 */

public class OptionDomObject extends WXDomObject {

    /**
     * The same list instance is handed to the adapter, so parseAttr's in-place clear and add are
     * what the spinner shows after notifyDataSetChanged.
     */
    private List<String> optionItems = new ArrayList<>();
        private Spinner spinnerView;
    private ArrayAdapter adapter;

    /**
     * Ignores nodes that are not WXDomObject, leaving the output untouched. Otherwise it measures
     * the spinner with an unspecified height and, when the width is known, an AT_MOST width
     * truncated to an int.
     */
    final CSSNode.MeasureFunction OPTION_MEASURE_FUNCTION = new CSSNode.MeasureFunction() {
        @Override
        public void measure(CSSNode node, float width, @NonNull MeasureOutput measureOutput) {
            float measureWidth;
            float measureHeight;

            if (!(node instanceof WXDomObject)) {
                return;
            }
            WXDomObject domObject = (WXDomObject) node;
            Context context = domObject.getDomContext().getUIContext();

                // The spinner and adapter are built once, on the first measure. Later measures
                // only tell the adapter that optionItems may have changed.
                if(spinnerView == null){
                    spinnerView = new Spinner(context);
                    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, optionItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int widthMeasureSpec;
            if (Float.isNaN(width)) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST);
            }
            spinnerView.measure(widthMeasureSpec, heightMeasureSpec);
            measureWidth = spinnerView.getMeasuredWidth();
            measureHeight = spinnerView.getMeasuredHeight();
            measureOutput.width = measureWidth;
            measureOutput.height = measureHeight;
        }
    };

    public OptionDomObject() {
        setMeasureFunction(OPTION_MEASURE_FUNCTION);
        makeClickEnableOnActive();
    }

    /**
     * Null or empty attributes, or a missing value key, leave the previous item in place. A
     * present value replaces the whole list with that single entry.
     */
    private void parseAttr(WXAttr attr){
        if(attr == null || attr.isEmpty()){
            return;
        }
        if(attr.containsKey("value")){
            String value = WXUtils.getString(attr.get("value"), null);
            if(optionItems == null)
                optionItems = new ArrayList<>();
            optionItems.clear();
            optionItems.add(value);
        }
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        parseAttr(getAttrs());
    }

    /**
     * Marks this node dirty after a child is removed, so it is measured again.
     */
    @Override
    public void removeFromDom(WXDomObject child) {
        super.removeFromDom(child);

        dirty();
    }

    @Override
    protected boolean isNecessaryToMarkDirty() {
        return true;
    }

    /**
     * Strips the listed styles from the node's own style map before returning the parent's
     * defaults, so they are gone for every later read.
     */
    @Override
    protected Map<String, String> getDefaultStyle() {
        //spiner不支持 margin   padding
        getStyles().remove("marginLeft");
        getStyles().remove("marginTop");
        getStyles().remove("marginRight");
        getStyles().remove("marginBottom");
        getStyles().remove("margin");
        getStyles().remove("paddingLeft");
        getStyles().remove("padding");
        getStyles().remove("paddingRight");
        getStyles().remove("paddingTop");
        getStyles().remove("paddingBottom");
        getStyles().remove("width");
        getStyles().remove("height");
        return super.getDefaultStyle();
    }

    /**
     * Whatever value is passed, the margin on that edge is set to 0. setPadding below does the
     * same for padding.
     */
    @Override
    public void setMargin(YogaEdge edge, float value) {
        super.setMargin(edge, 0);
    }

    @Override
    public void setPadding(YogaEdge edge, float value) {
        super.setPadding(edge, 0);
    }
}
