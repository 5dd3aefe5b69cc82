package com.taobao.weex.ui.view;

import android.content.Context;

/**
 * The weex name of com.huawei.quickapp.framework.ui.view.ScrollView, which holds its members.
 */
public class ScrollView extends com.huawei.quickapp.framework.ui.view.ScrollView {
    public ScrollView(Context context) {
        super(context);
    }
}
