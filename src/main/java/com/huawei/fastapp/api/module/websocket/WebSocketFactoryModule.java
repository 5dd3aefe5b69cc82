/*
 * Serves the script-side create call: it reads url, header and protocols from an options object
 * and returns a factory that builds a WebSocketModule from them. A URL that DomainRestrictHelper
 * restricts is rejected: the callback gets a failure, the method returns null, and header and
 * protocols are never read. The header and protocols lookups fall back to empty containers when a
 * value is missing, null or fails to convert. Only the header is passed through
 * HeaderUtils.normalize.
 */
package com.huawei.fastapp.api.module.websocket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

@Module(name = "system.websocketfactory", registerType = BatchMode.BATCH)
public class WebSocketFactoryModule extends QAModule {
    private static final String PARAM_PROTOCOLS = "protocols";
    private static final String PARAM_HEADER = "header";
    private static final String PARAM_URL = "url";

    private static final String TAG = "WebSocketFactoryModule";

    /**
     * Each module instance keeps its own helper, used only for the URL check in create.
     */
    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    /**
     * Returns an empty object when the header key is missing, holds null or getJSONObject throws
     * on a value it can't convert; normalization is applied in every case, including the empty
     * one.
     */
    private JSONObject getHeaderObject(JSONObject createObject) {
        JSONObject headerOiginal = new JSONObject();
        try {
            if (createObject != null && createObject.containsKey(PARAM_HEADER)) {
                headerOiginal = createObject.getJSONObject(PARAM_HEADER);
                if (null == headerOiginal) {
                    headerOiginal = new JSONObject();
                }
            }
        } catch (Exception e) {
        }
        return HeaderUtils.normalize(headerOiginal);
    }

    /**
     * Same fallbacks as getHeaderObject, but the array is returned as read, with no normalization.
     */
    private JSONArray getProtocolsObjects(JSONObject createObject) {
        JSONArray value = new JSONArray();
        try {
            if (createObject != null && createObject.containsKey(PARAM_PROTOCOLS)) {
                value = createObject.getJSONArray(PARAM_PROTOCOLS);
                if (null == value) {
                    value = new JSONArray();
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * create socket
     *
     * @param options      object that contain url and header
     * @param callback callback of create
     */
    @JSMethod(target = "system.websocketfactory", targetType = TargetType.MODULE, uiThread = false, promise = false)
    public DynaTypeModuleFactory create(Object options, JSCallback callback) {
        JSONObject createObject = null;
        if (options instanceof JSONObject) {
            createObject = (JSONObject) options;
        }
        // Stays empty when options is not a JSON object or has no url key.
        String url = "";
        if (createObject != null && createObject.containsKey(PARAM_URL)) {
            url = createObject.getString(PARAM_URL);
        }

        // The check runs on the raw url, which may still be the empty string set above.
        if (domainRestrictHelper.isUrlRestricted(url, 2)) {
            FastLogUtils.iF(TAG, "createFactory url is not supported: " + url);
            if (callback != null) {
                callback.invoke(Result.builder().fail("url is not supported.", 202));
            }
            return null;
        }

        JSONObject header = getHeaderObject(createObject);
        JSONArray protocols = getProtocolsObjects(createObject);
        // The argument array is ordered url, header, protocols, instance, to fit WebSocketModule's
        // four-argument constructor; a non-Fast SDK instance is replaced by null rather than left
        // out, so the arity stays the same.
        if (mQASDKInstance instanceof FastSDKInstance) {
            return new DynaTypeModuleFactory(WebSocketModule.class, new Object[] {url, header, protocols,
                                                                                  (FastSDKInstance) mQASDKInstance});
        }
        return new DynaTypeModuleFactory(WebSocketModule.class, new Object[] {url, header, protocols, null});
    }
}
