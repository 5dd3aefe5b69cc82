/*
 * Sends a keyword search for quick apps to the server and reports the outcome through an
 * ISearchQuickAPPCallback. searchApps builds the request and an anonymous IServerCallBack. Its
 * notifyResult parses the raw response, takes the first "layoutData" element and passes it to
 * buildResult. buildResult keeps at most maxlen "dataList" entries, with name and package only,
 * and sends them as a JSON string through onSuccess. Failures reach the callback as onFail with
 * CODE_NOT_FOUND or CODE_JSON_ERROR, and CallbackManager's callback is cleared after a callback
 * call returns normally.
 */
package com.huawei.fastapp;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;

import java.util.HashMap;

public class QuickAppSearcher {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_JSON_ERROR = 1009;
    public static final int CODE_NOT_FOUND = 1004;
    public static final String SEARCH_SERVICE_NAME = "SearchQuickAppsForSDK";
    /**
     * Lazily created by getInstance. Creation is synchronized on the class, so concurrent first
     * calls share one instance.
     */
    public static QuickAppSearcher instance = null;

    public static QuickAppSearcher getInstance() {
        synchronized (QuickAppSearcher.class) {
            if (instance == null) {
                instance = new QuickAppSearcher();
            }
            return instance;
        }
    }

    /**
     * Does nothing for a null callback. If onFail throws RemoteException, the exception is dropped
     * and clearCallback is skipped.
     */
    public final void reportNotFound(ISearchQuickAPPCallback callback) {
        if (callback != null) {
            try {
                callback.onFail(CODE_NOT_FOUND, "no thing found");
                CallbackManager.getInstance().clearCallback();
            } catch (RemoteException remoteException) {
                // empty
            }
        }
    }

    public void searchApps(String keyword, int maxlen, final ISearchQuickAPPCallback callback) {
        // For example, keyword "map" gives "searchApp|map". A null keyword gives "searchApp|null"
        // through string concatenation.
        String serviceName = "searchApp|" + keyword;
        FastAppDetailRequest bean = FastAppDetailRequest.createServiceRequest(serviceName, 28, CODE_SUCCESS);
        IServerCallBack caller = new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
                // A null response, null original data, an empty JSON object, or a missing or empty
                // "layoutData" array are each reported as not found.
                if (responseBean == null) {
                    callNotFound(QuickAppSearcher.this, callback);
                    return;
                }
                try {
                    String rspstr = responseBean.getOriginalData();
                    if (rspstr == null) {
                        callNotFound(QuickAppSearcher.this, callback);
                        return;
                    }
                    // Malformed response text raises JSONException, which the catch below turns
                    // into CODE_JSON_ERROR.
                    JSONObject result = JSON.parseObject(rspstr);
                    if (result == null || result.size() == 0) {
                        callNotFound(QuickAppSearcher.this, callback);
                        return;
                    }
                    JSONArray array = result.getJSONArray("layoutData");
                    if (array == null || array.size() == 0) {
                        callNotFound(QuickAppSearcher.this, callback);
                        return;
                    }
                    // Only the first layoutData element is used, and any further elements are
                    // ignored.
                    JSONObject dataobj = array.getJSONObject(0);
                    callBuildResult(QuickAppSearcher.this, dataobj, maxlen, callback);
                } catch (JSONException exception) {
                    // With no callback, a parse failure is silently dropped.
                    if (callback == null) {
                        return;
                    }
                    try {
                        callback.onFail(CODE_JSON_ERROR, "json format failed");
                    } catch (RemoteException ignore) {
                        // The callback is cleared whether or not onFail throws.
                        CallbackManager.getInstance().clearCallback();
                    }
                    CallbackManager.getInstance().clearCallback();
                }
            }

            @Override
            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                // empty
            }

            @Override
            public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                // Progress handling is delegated to ServerRequestHelper, and its return value is
                // passed back unchanged.
                return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
            }
        };
        // The server's answer comes back through caller.notifyResult.
        ServerAgent.invokeServer(bean, caller);
    }

    /**
     * A null object or a missing "dataList" is reported as not found instead of producing an empty
     * list.
     */
    public final void buildResult(JSONObject jsonObject, int maxlen, ISearchQuickAPPCallback callback) {
        if (jsonObject == null) {
            reportNotFound(callback);
            return;
        }
        JSONArray appArray = jsonObject.getJSONArray("dataList");
        if (appArray == null) {
            reportNotFound(callback);
            return;
        }
        // Clamps the count. With 10 entries and maxlen 3, three are kept. With 2 entries and
        // maxlen 5, two are kept. A maxlen of zero or below yields an empty array that is still
        // sent through onSuccess.
        maxlen = Math.min(appArray.size(), maxlen);
        JSONArray result = new JSONArray();
        for (int i = 0; i < maxlen; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // Only name and package are copied, and a missing key puts null into the map.
            map.put("name", appArray.getJSONObject(i).getString("name"));
            map.put("package", appArray.getJSONObject(i).getString("package"));
            result.add(map);
        }
        if (callback != null) {
            try {
                callback.onSuccess(result.toJSONString());
                CallbackManager.getInstance().clearCallback();
            } catch (RemoteException remoteException) {
                // If onSuccess fails remotely, the caller is then told nothing was found.
                reportNotFound(callback);
            }
        }
    }

    /**
     * Static forwarders that the anonymous server callback uses to reach this instance's methods.
     */
    public static void callNotFound(QuickAppSearcher quickAppSearcher, ISearchQuickAPPCallback callback) {
        quickAppSearcher.reportNotFound(callback);
    }

    public static void callBuildResult(QuickAppSearcher quickAppSearcher, JSONObject dataobj,
                                        int maxlen, ISearchQuickAPPCallback callback) {
        quickAppSearcher.buildResult(dataobj, maxlen, callback);
    }
}
