/*
 * Backs a page-level container whose only attribute of its own is "show", which records a
 * displayed or hidden flag. Attribute parsing goes to the base Component first, and only
 * attributes the base rejects reach the local switch. notifyShowStatus sends the current state
 * back to the script side as a "show" event carrying a showStatus field.
 */
package com.huawei.ascf.components.pagecontainer;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.Component;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PageContainerComponent extends Component<PageContainerView> {
    // page container view
    private PageContainerView view = null;

    // 弹框显示状态，false-隐藏/true-显示
    private boolean shown;

    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction action) {
        // handle base common attribute
        if (super.handleAttribute(name, value, action)) {
            return true;
        }

        switch (name) {
            case "show":
                // A value that Attributes.toBoolean cannot read as a boolean falls back to false,
                // i.e. hidden.
                setShown(Attributes.toBoolean(value, false));
                break;
            default:
                AscfTrace.e("PageContainerComponent", "Receive not support attr:" + name);
                // Unknown names are logged and reported as not handled.
                return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // The null check and the reset to null make a second destroy call a no-op.
        if (view != null) {
            view.release();
            view = null;
        }
    }

    @Override
    public PageContainerView createView() {
        AscfTrace.d("PageContainerComponent", "Create PageContainerComponent instance");
        // The fixed nodeId is assigned before the null checks, so it is set even when no view is
        // returned.
        nodeId = 5;
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e("PageContainerComponent", "instance or getContext is null");
            // Returns null, not a view, when the app instance or its context is missing.
            return null;
        }
        return new PageContainerView(appInstance.getContext());
    }

    /**
     * 判断弹框否显示
     *
     * @return 弹框显示状态，true-显示/false-隐藏
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 设置弹框显示状态
     *
     * @param shown 弹框显示状态，true-显示/false-隐藏
     */
    private void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * 显示状态改变时通知JS
     *
     * @param isShow 状态
     */
    public void notifyShowStatus(boolean isShow) {
        // The payload is a one-key object, for example {"showStatus": true}.
        Map<String, Boolean> params = new HashMap<>();
        params.put("showStatus", isShow);
        // 返回显示状态
        handleEvent("show", new JSONObject(params));
    }
}
