/*
 * Layout node for the refresh component: it drops any author "flex" style, lays out its own
 * children in a row by default, and sets flex-grow to 1 before each layout.
 */
package com.huawei.fastapp.api.component.refresh;

import androidx.collection.ArrayMap;

import com.taobao.weex.dom.WXDomObject;

import java.util.Map;

/**
 * dom节点类，针对页面布局规则进行处理
 */
public class RefreshDomObject extends WXDomObject {

    @Override
    protected Map<String, String> getDefaultStyle() {
        if (getStyles().containsKey("flex")) {
            getStyles().remove("flex");
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("flexDirection", "row");
        return map;
    }

    @Override
    public void layoutBefore() {
        super.layoutBefore();
        setFlexGrow(1f);
    }

}
