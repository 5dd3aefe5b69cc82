/*
 * Exposes analytics reporting calls to game scripts and forwards them to the BiNormAdapter held by
 * QASDKManager. Each call is answered through its JSCallback. onEvent, onReport and operReport
 * must first pass preCheck. preCheck requires a FastSDKInstance whose package is on the
 * DeviceModule white list and a non-empty param, and it sends the failure itself, so callers only
 * return. reportBI runs off the UI thread and uses a separate gate, the AGD allowed-rpk list, with
 * error code 4001 instead of 200 or 206. A missing adapter is not an error: onEvent, onReport and
 * reportBI still report success.
 */
package com.huawei.quickgame.quickmodule.api.module.bireport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.module.agd.AgdModule;
import com.huawei.quickgame.quickmodule.api.module.devices.DeviceModule;
import com.taobao.weex.WXSDKInstance;

import java.util.LinkedHashMap;
import java.util.Map;

public class BIReportModule extends QAModule {
    private static final String TAG = "BiReportModule";

    /**
     * Sends a fail result with the given code; a null callback makes this a no-op, so callers need
     * not check for it.
     */
    private void handleFailCallback(JSCallback jsCallback, Object data, int errorCode) {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(Result.builder().fail(data, errorCode));
    }

    private void handleSuccessCallback(JSCallback jsCallback, Object data) {
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(Result.builder().success(data));
    }

    /**
     * True only when a white list is available and AgdModule.getMatchedName finds a non-empty
     * match for the package among its AGD allowed rpks; a null list gives false.
     */
    private boolean hasContainsAgdAllowedRpk(String packageName) {
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        return whiteList != null && !TextUtils.isEmpty(AgdModule.getMatchedName(packageName, whiteList.getAgdAllowedRpks()));
    }

    /**
     * Returns (true, package name) when the call may proceed; otherwise it fails the callback
     * first and returns (false, empty string). Checks run in order: instance type, then white list
     * (code 206), then empty param (code 200), so an unlisted package with an empty param gets
     * 206. A null instance fails the instanceof test and gets internal error.
     */
    private Pair<Boolean, String> preCheck(String param, JSCallback jsCallback) {
        if (this.mQASDKInstance instanceof FastSDKInstance) {
            String packageName = ((FastSDKInstance) this.mQASDKInstance).getPackageInfo().getPackageName();
            if (!DeviceModule.isWhiteList(packageName)) {
                handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
                return new Pair<>(Boolean.valueOf(false), "");
            } else if (!TextUtils.isEmpty(param)) {
                return new Pair<>(Boolean.valueOf(true), packageName);
            } else {
                handleFailCallback(jsCallback, "param is empty", 200);
                return new Pair<>(Boolean.valueOf(false), "");
            }
        } else {
            handleFailCallback(jsCallback, "internal error", 200);
            return new Pair<>(Boolean.valueOf(false), "");
        }
    }

    @JSMethod
    public void onEvent(String param, JSCallback jsCallback) {
        WXSDKInstance instance = this.mQASDKInstance;
        if (instance == null || instance.getContext() == null) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }
        // On failure preCheck has already answered the callback, so returning is enough.
        Pair<Boolean, String> checkResult = preCheck(param, jsCallback);
        if (!checkResult.first.booleanValue()) {
            return;
        }
        String packageName = checkResult.second;
        try {
            JSONObject object = JSON.parseObject(param);
            // dataType arrives as a string. A missing key gives null, which Integer.parseInt
            // rejects with NumberFormatException, caught below as a failure.
            int dataType = Integer.parseInt(object.getString("dataType"));
            String name = object.getString("name");
            if (name == null) {
                handleFailCallback(jsCallback, "invalid param", 200);
                return;
            }
            JSONObject properties = object.getJSONObject("properties");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            if (properties != null) {
                // Each value is re-serialized as JSON, so the string value a becomes the quoted
                // text "a" while the number 3 becomes 3; LinkedHashMap keeps the iteration order.
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    map.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
                }
            }
            Context context = this.mQASDKInstance.getContext();
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                // The event name is scoped by package: for example, package com.example.game with
                // name level is sent as com.example.game-level.
                adapter.onEventFastGame(context, dataType, packageName + "-" + name, map);
            }
            handleSuccessCallback(jsCallback, "onEvent success");
        } catch (JSONException | NumberFormatException e) {
            new StringBuilder("[onEvent] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
        }
    }

    @JSMethod
    public void onReport(String param, JSCallback jsCallback) {
        WXSDKInstance instance = this.mQASDKInstance;
        if (instance == null || instance.getContext() == null) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }
        if (!preCheck(param, jsCallback).first.booleanValue()) {
            return;
        }
        try {
            // Only dataType is read; any other fields in param are ignored.
            int dataType = Integer.parseInt(JSON.parseObject(param).getString("dataType"));
            Context context = this.mQASDKInstance.getContext();
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.onReport(context, dataType);
            }
            handleSuccessCallback(jsCallback, "onReport success");
        } catch (JSONException | NumberFormatException e) {
            new StringBuilder("[onEvent] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
        }
    }

    @JSMethod
    public void operReport(String param, JSCallback jsCallback) {
        // No separate null check on mQASDKInstance is needed before this, because a null instance
        // fails preCheck's instanceof test.
        if (!preCheck(param, jsCallback).first.booleanValue()) {
            return;
        }
        Context context = this.mQASDKInstance.getContext();
        if (context == null) {
            handleFailCallback(jsCallback, "context is null", 200);
            return;
        }
        try {
            JSONObject object = JSON.parseObject(param);
            String oper = object.getString("oper");
            String uri = object.getString("uri");
            BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                // The callback is handed to the adapter to answer; this method sends no success
                // result of its own.
                adapter.startReport(context, oper, uri, jsCallback);
            }
        } catch (JSONException | NumberFormatException e) {
            new StringBuilder("[operReport] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
        }
    }

    @JSMethod(uiThread = false)
    public void reportBI(final String param, final JSCallback callback) {
        // A null param, null instance, null context or null package name all end in the generic
        // failed result at the bottom.
        if (param != null) {
            WXSDKInstance instance = this.mQASDKInstance;
            if (!(instance == null || instance.getContext() == null || this.mQASDKInstance.getPackageName() == null)) {
                if (!hasContainsAgdAllowedRpk(this.mQASDKInstance.getPackageName())) {
                    handleFailCallback(callback, "rpk packageName not in the whiteList", 4001);
                } else if (!TextUtils.isEmpty(param) && callback != null) {
                    Context context = this.mQASDKInstance.getContext();
                    // Reporting needs an Activity context; any other context fails with 4001.
                    if (context instanceof Activity) {
                        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (adapter != null) {
                            adapter.reportHiAnalytics(context, param);
                        }
                        handleSuccessCallback(callback, "BIReport success");
                    } else {
                        handleFailCallback(callback, "failed", 4001);
                    }
                } else {
                    handleFailCallback(callback, "param is empty", 4001);
                }
                return;
            }
        }
        handleFailCallback(callback, "failed", 4001);
    }
}
