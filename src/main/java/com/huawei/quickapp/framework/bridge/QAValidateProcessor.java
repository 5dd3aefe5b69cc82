package com.huawei.quickapp.framework.bridge;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Native Api validator, process 2 types of validation:
 * 1. component
 * 2. module
 */
public interface QAValidateProcessor {

    /**
     * Whether or not the method need validate.
     */
    boolean needValidate(String method);

    /**
     * Component and module calls each have a hook; the module hook also gets the method name and
     * its JSON arguments.
     */
    QAComponentValidateResult onComponentValidate(QASDKInstance instance, String component);

    QAModuleValidateResult onModuleValidate(QASDKInstance instance, String method, String module, JSONArray args);

    class QAComponentValidateResult {

    }

    class QAModuleValidateResult {

    }
}
