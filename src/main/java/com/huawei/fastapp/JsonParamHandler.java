/*
 * Gives subclasses a shared context, action name and JsCallback2, and hands each top-level entry
 * of a JSON object to the abstract handleParam. Subclasses decide how each key is handled and what
 * finish reports.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * 参数分发处理实体
 */
public abstract class JsonParamHandler {
    public static final String KEY_START = "start";

    public static final String KEY_END = "end";

    public static final String KEY_RANGE = "range";

    public static final String KEY_CANCEL = "cancel";

    public static final String KEY_VALUE = "value";

    public static final String KEY_FIELDS = "fields";

    public static final String KEY_CURRENT = "current";

    public static final String KEY_IS_REGION = "isRegion";

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 需要处理的功能名
     */
    public String actionName;

    /**
     * 回调函数
     */
    public JsCallback2 callback;

    /**
     * 构造函数
     * @param context 上下文对象
     * @param actionName 需要处理的功能名
     * @param callback 回调函数
     */
    public JsonParamHandler(Context context, String actionName, JsCallback2 callback) {
        this.context = context;
        this.actionName = actionName;
        this.callback = callback;
    }

    /**
     * 处理Json参数
     * @param param Json数据对象
     */
    public void dispatchParams(JSONObject param) {
        // param must be non-null, and entries are visited in the JSONObject's own order.
        Set<Map.Entry<String, Object>> entries = param.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            // A false return from handleParam does not stop the loop, so every entry is passed on.
            // finish is not called here and must be invoked separately.
            handleParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 处理Json中的一个参数
     * @param paramName 参数名
     * @param paramValue 参数值
     * @return true：处理OK；false：处理失败
     */
    public abstract boolean handleParam(String paramName, Object paramValue);

    /**
     * 处理完成
     */
    public abstract void finish();
}
