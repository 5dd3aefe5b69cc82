package com.huawei.quickapp.framework.ui.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * The "meta" module: a page's script sets its viewport ({"width": 750} or {"width": "device-width"}),
 * which becomes the design width that the page's sizes scale from.
 */
public class QAMetaModule extends QAModule {
    @JSMethod(uiThread = false)
    public void setViewport(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject viewport;
        try {
            viewport = JSON.parseObject(param);
        } catch (JSONException e) {
            return;
        }
        String width = viewport == null ? null : viewport.getString("width");
        if (!TextUtils.isEmpty(width) && getInstanceId() != null) {
            QAViewUtils.setDesignWidth(getInstanceId(), QAViewUtils.EDesignWidthType.PAGE_ROOT, width);
        }
    }
}
