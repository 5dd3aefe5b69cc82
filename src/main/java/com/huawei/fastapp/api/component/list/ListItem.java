package com.huawei.fastapp.api.component.list;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.Constants2;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * One row of a list: a flex container whose view the list's adapter creates and binds, and that spans
 * columnSpan columns of a multi-column list.
 */
@Component(name = "list-item", isLazy = true, registerType = BatchMode.BATCH)
public class ListItem extends QAVContainer<ListPercentFlexboxLayout> {
    private int mColumnSpan = 1;

    private boolean mDisallowIntercept;

    public ListItem(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mCanClickOnActive = true;
    }

    @Override
    public ListPercentFlexboxLayout createViewImpl() {
        ListPercentFlexboxLayout layout = new ListPercentFlexboxLayout(mContext);
        layout.setComponent(this);
        mNode = layout.getYogaNode();
        return layout;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("columnSpan".equals(key)) {
            // a span below one is one column
            mColumnSpan = Math.max(1, (int) Attributes.getLong(value, 1));
            return true;
        }
        if (Constants2.ComponentAttributes.disallowIntercept.equals(key)) {
            // while set, the row keeps its parents from taking its gestures
            mDisallowIntercept = Attributes.getBoolean(value, false);
            return true;
        }
        return super.setAttribute(key, value);
    }

    public int getColumnSpan() {
        return mColumnSpan;
    }

    public boolean getDisallowIntercept() {
        return mDisallowIntercept;
    }
}
