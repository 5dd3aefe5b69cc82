package com.huawei.quickapp.framework.ui;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * Looks up a component class by name for one SDK instance.
 */
public interface IExternalComponentGetter {

    /**
     * 获取组件的Class类型。
     *
     * @param componentName 组件名。
     * @param sdkInstance SDK实例。
     * @return 返回组件的Class类型。
     */
    Class<? extends QAComponent> getExternalComponentClass(String componentName, QASDKInstance sdkInstance);
}
