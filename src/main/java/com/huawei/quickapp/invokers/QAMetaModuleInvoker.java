package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.module.QAMetaModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QAMetaModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAMetaModuleInvoker";

    public QAMetaModuleInvoker(String name) {
        super(QAMetaModule.class, name);
    }

    @Override
    public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (obj == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(obj instanceof QAMetaModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + obj.getClass());
            return null;
        }
        QAMetaModule qAMetaModule = (QAMetaModule) obj;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("setViewport".equals(methodName)) {
                qAMetaModule.setViewport((String)args[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                qAMetaModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                qAMetaModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
