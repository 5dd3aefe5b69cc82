/*
 * Before layout, lays the tabs container out as a column and makes it grow to fill its parent,
 * unless its style already sets flex or flexGrow.
 */
package com.huawei.fastapp.api.component.tabs.dom;

import com.facebook.yoga.YogaFlexDirection;
import com.taobao.weex.dom.WXDomObject;

/**
 * Tabs container
 */
public class TabsDomObject extends WXDomObject {
    @Override
    public void layoutBefore() {
        super.layoutBefore();
        setFlexDirection(YogaFlexDirection.COLUMN);
        if (!getStyles().containsKey("flex") && !getStyles().containsKey("flexGrow")) {
            setFlexGrow(1f);
        }
    }
}
