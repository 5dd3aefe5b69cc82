/*
 * Builds the extension payload attached to stability-monitor reports: an action name, an exposed
 * message and an "info" object, which toJSONObject serializes into a JSONObject. Module-specific
 * data enters through ModelInfo, and transModel flattens its single name/value pair and its extra
 * key/value map into the "info" object. Fields can be set through the setters or through Builder,
 * which writes the same fields directly and returns the same instance from build. toJSONObject
 * reads the fields when it is called, so it should run after everything is set.
 */
package com.baidu.swan.apps.statistic.swan;

import android.text.TextUtils;

import com.baidu.swan.apps.SwanAppLibConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度小程序SDK-稳定性监控-扩展字段
 * <p>
 *     此类用于记录异常上报的扩展字段信息,规定字段格式如下
 * <p>
 *     {"actionName":"xxx", "exposedMsg":"xxx", info:{"key":"value"}}
 */
public class SwanAppStabilityMonitorExternInfo {
    private static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    private static final String KEY_ACTION_NAME = "actionName";
    private static final String KEY_EXPOSED_MSG = "exposedMsg";
    private static final String KEY_INFO = "info";

    private String mActionName;
    private String mExposedMsg;
    /**
     * Starts as an empty object so the "info" key is emitted even when no ModelInfo was supplied.
     */
    private JSONObject mInfo = new JSONObject();    // info是一级对象,默认不设空

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public void setExposedMsg(String msg) {
        mExposedMsg = msg;
    }

    public void setInfo(ModelInfo info) {
        // A null ModelInfo, or a conversion that fails, leaves the current info object in place
        // rather than clearing it.
        if (null != transModel(info)) {
            mInfo = transModel(info);
        }
    }

    /**
     * 转换成JSONObject
     */
    public JSONObject toJSONObject() {
        // A null or empty action name or message is left out, while "info" is always written;
        // setting only action "open" gives {"actionName":"open","info":{}}. If put throws, the
        // method returns null instead of a partial object.
        JSONObject extInfo = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mActionName)) {
                extInfo.put(KEY_ACTION_NAME, mActionName);
            }

            if (!TextUtils.isEmpty(mExposedMsg)) {
                extInfo.put(KEY_EXPOSED_MSG, mExposedMsg);
            }

            // Falls back to an empty object so "info" is never written as null.
            if (mInfo == null) {
                mInfo = new JSONObject();
            }
            extInfo.put(KEY_INFO, mInfo);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            extInfo = null;
        }
        return extInfo;
    }

    /**
     * 将ModelInfo对象，转换为JSONObject
     */
    public JSONObject transModel(ModelInfo modelInfo) {
        if (modelInfo == null) {
            return null;
        }

        JSONObject modelJson = new JSONObject();
        try {
            // The name/value pair is written into the ModelInfo's own map, so it stays there after
            // this call; name "k", value "v" and pairs {"a":"1"} give {"a":"1","k":"v"}, and an
            // existing pair with key "k" is overwritten. An empty name is skipped.
            if (!TextUtils.isEmpty(modelInfo.getName())) {
                modelInfo.getPairParams().put(modelInfo.getName(), modelInfo.getValue());
            }

            for (String key : modelInfo.getPairParams().keySet()) {
                modelJson.put(key, modelInfo.getPairParams().get(key));
            }
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            // Any JSON failure discards the whole conversion and returns null, which setInfo and
            // Builder.setInfo treat as "keep the previous info".
            return null;
        }

        return modelJson;
    }

    /**
     * 模块自定义的info信息
     */
    public static class ModelInfo {
        private String mName;
        private String mValue = "";
        private Map<String, String> mPairParams = new HashMap<>();

        public String getName() {
            if (TextUtils.isEmpty(mName)) {
                return "";
            }
            return mName;
        }

        public Map<String, String> getPairParams() {
            if (mPairParams == null) {
                return new HashMap<>();
            }
            return mPairParams;
        }

        public String getValue() {
            if (TextUtils.isEmpty(mValue)) {
                return "";
            }
            return mValue;
        }

        /**
         * Empty names and values are ignored, so they cannot erase a value that was set earlier.
         */
        public void setName(String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            mName = name;
        }

        public void setValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            mValue = value;
        }

        public void setPairParam(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // An empty key drops the pair, and a null or empty value is stored as "".
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            mPairParams.put(key, value);
        }

        /**
         * Copies every entry, overwriting existing pairs that share a key.
         */
        public void setPairParam(Map<String, String> params) {
            if (params == null) {
                return;
            }

            for (String key : params.keySet()) {
                mPairParams.put(key, params.get(key));
            }
        }
    }

    /**
     * Fluent setup that writes straight into one SwanAppStabilityMonitorExternInfo; build returns
     * that same object, so Builder calls made after build still change it.
     */
    public static class Builder {

        private SwanAppStabilityMonitorExternInfo externInfo = new SwanAppStabilityMonitorExternInfo();

        public Builder setActionName(String name) {
            externInfo.mActionName = name;
            return this;
        }

        public Builder setExposedMsg(String msg) {
            externInfo.mExposedMsg = msg;
            return this;
        }

        public Builder setInfo(ModelInfo modelInfo) {
            if (modelInfo == null) {
                return this;
            }

            if (externInfo.transModel(modelInfo) != null) {
                externInfo.mInfo = externInfo.transModel(modelInfo);
            }
            return this;
        }

        public SwanAppStabilityMonitorExternInfo build() {
            return externInfo;
        }
    }

}
