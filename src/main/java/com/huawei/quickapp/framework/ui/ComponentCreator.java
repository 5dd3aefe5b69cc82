/*
 * Contract for building a component of a given type under a parent container, and for reporting
 * the class used, both driven by a map of basic component data.
 */
package com.huawei.quickapp.framework.ui;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public interface ComponentCreator {

    QAComponent createInstance(QASDKInstance instance, String type, QAVContainer parent, Map<String, Object> basicComponentData)
    throws IllegalAccessException, InvocationTargetException, InstantiationException;

    @SuppressWarnings("unchecked")
    Class  getComponentClazz(Map<String, Object> basicComponentData);
}
