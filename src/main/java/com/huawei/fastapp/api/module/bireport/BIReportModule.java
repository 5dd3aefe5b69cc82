/*
 * Exposes four JavaScript-callable reporting methods under "service.biReport". Each method checks
 * the calling instance, records its own use through PayBiReporter, checks the app's package
 * against a whitelist and parses a JSON string payload before handing the data to the
 * BiNormAdapter held by QASDKManager. onEvent, onReport and operReport use
 * DeviceModule.isWhiteList for the package check, while reportBI uses the AGD allowed-rpk list
 * from FastAppWhiteListProvider. Failures go back through the callback as a message plus numeric
 * code. Every path through the two callback helpers does nothing when the callback is null.
 */
package com.huawei.fastapp.api.module.bireport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.taobao.weex.WXSDKInstance;

import java.util.LinkedHashMap;
import java.util.Map;

@Module(name = "service.biReport", registerType = BatchMode.BATCH)
public class BIReportModule extends QAModule {

    private static final String TAG = "BiReportModule";

    /**
     * Sends a failure Result carrying the message and code. A JavaScript caller that passes no
     * callback gets no error back.
     */
    private void handleFailCallback(JSCallback jsCallback, Object message, int code) {
        if (jsCallback == null) {
            return;
        }

        jsCallback.invoke(Result.builder().fail(message, code));
    }

    /**
     * Sends a success Result with the given message. It is skipped for a null callback, just like
     * the failure path.
     */
    private void handleSuccessCallback(JSCallback jsCallback, Object message) {
        if (jsCallback == null) {
            return;
        }

        jsCallback.invoke(Result.builder().success(message));
    }

    /**
     * Returns true only when a whitelist provider exists and AgdModule.getMatchedName returns a
     * non-empty name for pkgName against its AGD allowed rpks. A missing provider always denies.
     */
    private boolean hasContainsAgdAllowedRpk(String pkgName) {
        IFastAppWhiteList whiteListObject = FastAppWhiteListProvider.getWhiteList();
        if (whiteListObject != null) {
            return !TextUtils.isEmpty(AgdModule.getMatchedName(pkgName, whiteListObject.getAgdAllowedRpks()));
        }
        return false;
    }

    /**
     * 漏斗点采集<br/>
     * 上报数据示例：【dataType: num, name: str, properties: {key: value, ...}】<br/>
     * @param usageData biReport info
     * @param jsCallback callback
     */
    @JSMethod(target = "service.biReport", targetType = TargetType.MODULE)
    public void onEvent(final String usageData, final JSCallback jsCallback) {
        // Both the instance and its context must exist, because the context is passed to the
        // adapter later. Either being null fails with code 200 before anything is recorded.
        if (null == mQASDKInstance || null == mQASDKInstance.getContext()) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        WXSDKInstance instance = mQASDKInstance;
        // Only a FastSDKInstance supplies the package info read below. Any other type, including
        // null, fails here with 200 before usage is recorded.
        if (!( instance instanceof FastSDKInstance )) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), "BIReportModule", "onEvent");
        }

        // The package name is used twice: for the whitelist check and as the prefix of the
        // reported event name.
        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        if (TextUtils.isEmpty(usageData)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        try {
            JSONObject param = JSON.parseObject(usageData);
            // dataType is read as a string and then parsed, so both 3 and "3" are accepted. A
            // missing key or a value such as "1.5" throws NumberFormatException, which the catch
            // below turns into a 200 failure.
            int dataType = Integer.parseInt(param.getString("dataType"));
            String name = param.getString("name");
            if (name == null) {
                handleFailCallback(jsCallback, "invalid param", 200);
                return;
            }

            // properties is optional; without it an empty map is reported.
            JSONObject properties = param.getJSONObject("properties");

            LinkedHashMap<String, String> propertiesMap = new LinkedHashMap<>();
            if (properties != null) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    // Each value is re-serialized to JSON text, so the number 3 becomes "3", the
                    // string a becomes a quoted "\"a\"", and nested objects stay as JSON.
                    // LinkedHashMap keeps the order in which the entries were iterated.
                    propertiesMap.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
                }
            }

            Context context = mQASDKInstance.getContext();
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // The event name joins package and name with a dash, so package "com.example.game"
                // with name "start" gives "com.example.game-start".
                biNormAdapter.onEventFastGame(context, dataType, packageName + "-" + name, propertiesMap);
            }
        } catch (JSONException | NumberFormatException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[onEvent] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
            return;
        }
        // Success is reported even when no adapter is registered and nothing was forwarded.
        handleSuccessCallback(jsCallback, "onEvent success");
    }

    /**
     * 上报数据示例：【dataType：num】<br/>
     * @param reportData the data of report
     * @param jsCallback the callback of results
     */
    @JSMethod(target = "service.biReport", targetType = TargetType.MODULE)
    public void onReport(final String reportData, final JSCallback jsCallback) {
        // Uses the same instance, type, usage and whitelist sequence as onEvent. Only dataType is
        // read here; other keys in the payload are ignored.
        if (null == mQASDKInstance || null == mQASDKInstance.getContext()) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }
        WXSDKInstance instance = mQASDKInstance;
        if (!( instance instanceof FastSDKInstance)) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), "BIReportModule", "onReport");
        }

        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        if (TextUtils.isEmpty(reportData)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        try {
            JSONObject param = JSON.parseObject(reportData);
            int dataType = Integer.parseInt(param.getString("dataType"));
            Context context = mQASDKInstance.getContext();
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // The adapter receives only the context and the parsed dataType.
                biNormAdapter.onReport(context, dataType);
            }
        } catch (JSONException | NumberFormatException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[onEvent] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
            return;
        }
        // As in onEvent, success does not depend on an adapter being present.
        handleSuccessCallback(jsCallback, "onReport success");
    }

    /**
     * 事件采集<br/>
     * 上报数据示例：【oper: str, uri: str】<br/>
     * @param operation operation data
     * @param jsCallback the callback of results
     */
    @JSMethod(target = "service.biReport", targetType = TargetType.MODULE)
    public void operReport(final String operation, final JSCallback jsCallback) {

        // No separate null check comes first; instanceof rejects a null instance with 200. The
        // context is checked only further down, after the whitelist and payload checks.
        WXSDKInstance instance = mQASDKInstance;
        if (!( instance instanceof FastSDKInstance )) {
            handleFailCallback(jsCallback, "internal error", 200);
            return;
        }

        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), "BIReportModule", "operReport");
        }

        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        if (!DeviceModule.isWhiteList(packageName)) {
            handleFailCallback(jsCallback, "rpk not in the whiteList", 206);
            return;
        }

        if (TextUtils.isEmpty(operation)) {
            handleFailCallback(jsCallback, "param is empty", 200);
            return;
        }
        Context context = mQASDKInstance.getContext();
        // A null context fails with its own "context is null" message, unlike the combined check
        // in the other methods.
        if (context == null) {
            handleFailCallback(jsCallback, "context is null", 200);
            return;
        }
        try {
            JSONObject param = JSON.parseObject(operation);
            // oper and uri are passed on as read and are null when their keys are absent.
            String oper = param.getString("oper");
            String uri = param.getString("uri");
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // The callback is handed to startReport, and no success is sent from this method.
                // When the adapter is missing, the caller gets no result at all.
                biNormAdapter.startReport(context, oper, uri, jsCallback);
            }
        } catch (JSONException | NumberFormatException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[operReport] Exception ").append(e.getMessage());
            handleFailCallback(jsCallback, "Exception " + e.getMessage(), 200);
        }
    }

    /**
     * 通过BI适配器上报数据，仅限白名单内的快应用<br/>
     * @param reportData the data of report
     * @param jsCallback the callback of results
     */
    @JSMethod(target = "service.biReport", targetType = TargetType.MODULE, uiThread = false)
    public void reportBI(final String reportData, final JSCallback jsCallback) {
        // A null payload fails with 4001 before usage is recorded. An empty but non-null payload
        // passes this check and is rejected further down. The package name comes from the instance
        // itself, so no FastSDKInstance cast is needed.
        if (reportData == null || null == mQASDKInstance || null == mQASDKInstance.getContext() || null == mQASDKInstance.getPackageName()) {
            handleFailCallback(jsCallback, "failed", 4001);
            return;
        }

        WXSDKInstance instance = mQASDKInstance;
        if (instance != null) {
            PayBiReporter.reportUsage(instance.getContext(), "BIReportModule", "reportBI");
        }

        // This method is gated by the AGD allowed-rpk list instead of DeviceModule.isWhiteList,
        // and fails with 4001 rather than 206.
        if (!hasContainsAgdAllowedRpk(mQASDKInstance.getPackageName())) {
            handleFailCallback(jsCallback, "rpk packageName not in the whiteList", 4001);
            return;
        }

        // An empty payload fails with 4001; a missing callback ends the call with no result.
        if (TextUtils.isEmpty(reportData) || jsCallback == null) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("param is empty", 4001));
            }
            return;
        }
        Context context = mQASDKInstance.getContext();
        // The adapter is called only with an Activity context. Any other context fails with 4001.
        if (!(context instanceof Activity)) {
            jsCallback.invoke(Result.builder().fail("failed", 4001));
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (null != biNormAdapter) {
            biNormAdapter.reportHiAnalytics(context, reportData);
        }
        // Success is sent even when no adapter was available to receive the data.
        jsCallback.invoke(Result.builder().success("BIReport success"));
    }

}
