/*
 * Exposes a data-sharing service to quick-app JavaScript. Each JS method checks its JSONObject
 * argument and, when the caller omits them, fills in the running app's own package name and
 * signature. It then builds a request body and passes it to an ExchangeAdapter obtained through
 * ability(). Adapters are cached per package name and closed in destroy(). Argument and instance
 * errors go straight to the JS callback with fixed codes (200, 202, 203), while adapter outcomes
 * come back through ResultCallback2.
 */
package com.huawei.fastapp.api.module.exchange;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据共享
 */
@Module(name = "service.exchange", registerType = BatchMode.BATCH)
public class ExchangeModule extends QASDKEngine.DestroyableModule {

    private static final String TAG = "ExchangeModule";
    /**
     * Field names: key, value, package, sign, scope and writable are read from the JS arguments,
     * while pubPkg and pubSign are written into adapter bodies; APP and GLOBAL are the two
     * recognised scope values.
     */
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    private static final String KEY_PUB_PKG = "pubPkg";
    private static final String KEY_PUB_SIGN = "pubSign";
    private static final String KEY_REQ_PKG = "reqPkg";
    private static final String KEY_REQ_SIGN = "reqSign";
    private static final String KEY_SCOPE = "scope";
    private static final String APP = "application";
    private static final String GLOBAL = "global";
    private static final String KEY_WRITABLE = "writable";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_PACKAGE = "package";

    /**
     * One adapter per package name, created lazily by ability() and closed by destroy().
     */
    private Map<String, ExchangeAdapter> exchangeAdapterMap = new HashMap<>();

    /**
     * Returns null when the instance is not a FastSDKInstance or no package name can be resolved;
     * a null or empty argument falls back to the running app's package. Every method except get()
     * passes null and so shares the running app's adapter, while get() passes the requested
     * package, which gives each requested package its own cached adapter.
     */
    private ExchangeAdapter ability(String packageName) {
        FastSDKInstance fastSDKInstance =
                mQASDKInstance instanceof FastSDKInstance ? (FastSDKInstance) mQASDKInstance : null;
        if (null == fastSDKInstance) {
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = fastSDKInstance.getPackageInfo().getPackageName();
        }

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Only freshly built DefaultExchange objects are ever stored, so a cached entry is
        // non-null.
        if (exchangeAdapterMap.containsKey(packageName)) {
            ExchangeAdapter adapter = exchangeAdapterMap.get(packageName);
            return adapter;
        } else {
            // Built from the application context rather than the instance's own context.
            DefaultExchange adapter = new DefaultExchange(mQASDKInstance.getContext().getApplicationContext());
            exchangeAdapterMap.put(packageName, adapter);
            return adapter;
        }
    }

    /**
     * 请求分享的数据
     *
     * @param params post json data
     * @param callback JS callback
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void get(Object params, JSCallback callback) {
        // The instanceof test also rejects null, so both cases report "Invalid Param" (202).
        if (params == null || !(params instanceof JSONObject)) {
            FastLogUtils.print2Ide(Log.ERROR, "params error!");
            handleInvalidParam(callback);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        JSONObject jo = (JSONObject) params;
        String key = jo.getString(KEY_KEY);
        String reqPkg = jo.getString(KEY_PACKAGE);
        String reqSign = jo.getString(KEY_SIGN);
        String scope = jo.getString(KEY_SCOPE);
        // A missing or empty scope is treated as "application".
        scope = TextUtils.isEmpty(scope) ? APP : scope;
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
            return;
        }
        // Rejects a global request that names a package or signature, and a non-global one that
        // gives only one of the two.
        if (!checkParams(reqPkg, reqSign, scope)) {
            handleInvalidParam(callback);
            return;
        }
        // A non-global request with neither package nor signature reads the caller's own data,
        // e.g. {key:"k"} becomes the running app's package and signature. A global request keeps
        // both empty, so the body carries empty pubPkg and pubSign while ability() falls back to
        // the running app's adapter.
        if (!scope.equals(GLOBAL) && TextUtils.isEmpty(reqPkg) && TextUtils.isEmpty(reqSign)) {
            reqPkg = fastSDKInstance.getPackageInfo().getPackageName();
            reqSign = fastSDKInstance.getPackageInfo().getSignature();
            if (TextUtils.isEmpty(reqSign)) {
                handleNoSignatureError(callback);
                return;
            }
        }

        // The adapter is chosen by the requested package, unlike the other methods, which always
        // use the running app's.
        ExchangeAdapter adapter = ability(reqPkg);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        JSONObject body = new JSONObject();
        body.put(KEY_PUB_PKG, reqPkg);
        body.put(KEY_PUB_SIGN, reqSign);
        body.put(KEY_KEY, key);
        body.put(KEY_SCOPE, scope);

        adapter.get(body, new ResultCallback2(callback));
    }

    /**
     * For global scope, both values must be empty by TextUtils.isEmpty, so even " " fails. For
     * other scopes, both must be blank or both present, judged by isEmptyOrSpace. For example,
     * ("a.b", " ", "application") returns false because the signature counts as blank.
     */
    private boolean checkParams(String packageName, String signature, String scope) {
        if (GLOBAL.equals(scope)) {
            if (!(TextUtils.isEmpty(packageName) && TextUtils.isEmpty(signature))) {
                return false;
            }
        } else if ((isEmptyOrSpace(packageName) && !isEmptyOrSpace(signature)) || (!isEmptyOrSpace(packageName) &&
                isEmptyOrSpace(signature))) {
            return false;
        }
        return true;
    }

    /**
     * Only null, "" and exactly one space count as blank; "  " (two spaces) is treated as a real
     * value.
     */
    public boolean isEmptyOrSpace(String input) {
        return input == null || input.length() == 0 || input.equals(" ");
    }

    /**
     * 设置共享数据
     *
     * @param params post json data
     * @param callback JS callback
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void set(Object params, JSCallback callback) {
        if (params == null || !(params instanceof JSONObject)) {
            FastLogUtils.print2Ide(Log.ERROR, "params error!");
            handleInvalidParam(callback);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        JSONObject jo = (JSONObject) params;
        String key = jo.getString(KEY_KEY);
        String value = jo.getString(KEY_VALUE);
        String reqPkg = jo.getString(KEY_PACKAGE);
        String reqSign = jo.getString(KEY_SIGN);
        String scope = jo.getString(KEY_SCOPE);
        scope = TextUtils.isEmpty(scope) ? APP : scope;
        // With neither package nor signature given, the running app's identity is used whatever
        // the scope. Otherwise a non-global scope needs both values, while a global scope lets one
        // be missing.
        if (TextUtils.isEmpty(reqPkg) && TextUtils.isEmpty(reqSign)) {
            reqPkg = fastSDKInstance.getPackageInfo().getPackageName();
            reqSign = fastSDKInstance.getPackageInfo().getSignature();
        } else if (!scope.equals(GLOBAL)) {
            if (TextUtils.isEmpty(reqPkg) || TextUtils.isEmpty(reqSign)) {
                handleInvalidParam(callback);
                return;
            }
        }

        // Both key and value must be non-empty.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            handleInvalidParam(callback);
            return;
        }
        // Catches the running app having no signature, and a global request that gave a package
        // without a signature.
        if(TextUtils.isEmpty(reqSign)){
            handleNoSignatureError(callback);
            return;
        }

        // Writes always go to the running app's adapter, whatever package the body names.
        ExchangeAdapter adapter = ability(null);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        JSONObject body = new JSONObject();
        body.put(KEY_PUB_PKG, reqPkg);
        body.put(KEY_PUB_SIGN, reqSign);
        body.put(KEY_KEY, key);
        body.put(KEY_VALUE, value);
        body.put(KEY_SCOPE, scope);

        adapter.set(body, new ResultCallback2(callback));
    }

    /**
     * 清除
     *
     * @param callback JS callback
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void clear(JSCallback callback) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }

        // Clears only the data stored under the running app's package name.
        String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();

        ExchangeAdapter adapter = ability(null);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        adapter.clear(packageName, new ResultCallback2(callback));
    }

    /**
     * 删除
     *
     * @param params post json data
     * @param callback JS callback
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void remove(Object params, JSCallback callback) {
        if (params == null || !(params instanceof JSONObject)) {
            FastLogUtils.print2Ide(Log.ERROR, "params error!");
            handleInvalidParam(callback);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        JSONObject jo = (JSONObject) params;
        String key = jo.getString(KEY_KEY);
        String reqPkg = jo.getString(KEY_PACKAGE);
        String reqSign = jo.getString(KEY_SIGN);
        // If either package or signature is given, both must be non-blank by isEmptyOrSpace,
        // otherwise the request fails with 202.
        if (!(isEmptyOrSpace(reqPkg) && isEmptyOrSpace(reqSign))) {
            if ((isEmptyOrSpace(reqPkg) && !isEmptyOrSpace(reqSign)) || (!isEmptyOrSpace(reqPkg) &&
                    isEmptyOrSpace(reqSign))) {
                handleInvalidParam(callback);
                return;
            }
        }
        // With neither given, the running app's own identity is removed from.
        if (TextUtils.isEmpty(reqPkg) && TextUtils.isEmpty(reqSign)) {
            reqPkg = fastSDKInstance.getPackageInfo().getPackageName();
            reqSign = fastSDKInstance.getPackageInfo().getSignature();
        }
        if (TextUtils.isEmpty(key)){
            handleInvalidParam(callback);
            return;
        }
        // Reached with an empty signature only when the running app itself has none.
        if (TextUtils.isEmpty(reqSign)){
            handleNoSignatureError(callback);
            return;
        }

        ExchangeAdapter adapter = ability(null);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        adapter.remove(reqPkg, reqSign, key, new ResultCallback2(callback));
    }

    /**
     * 授权
     *
     * @param params post json data
     * @param callback JS callback
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void grantPermission(Object params, JSCallback callback) {
        if (params == null || !(params instanceof JSONObject)) {
            FastLogUtils.print2Ide(Log.ERROR, "params error!");
            handleInvalidParam(callback);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }
        JSONObject jo = (JSONObject) params;
        String pubPack = jo.getString(KEY_PACKAGE);
        String pubSign = jo.getString(KEY_SIGN);
        // A missing writable flag defaults to false, giving a read-only grant.
        Boolean writable = jo.getBoolean(KEY_WRITABLE) != null ? jo.getBoolean(KEY_WRITABLE) : false;
        // The package and signature of the other party are mandatory, and a single space counts as
        // missing.
        if (isEmptyOrSpace(pubPack) || isEmptyOrSpace(pubSign)) {
            handleInvalidParam(callback);
            return;
        }
        if (TextUtils.isEmpty(pubSign)) {
            handleNoSignatureError(callback);
            return;
        }

        ExchangeAdapter adapter = ability(null);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        // The key is passed on unchecked and may be null.
        String key = jo.getString(KEY_KEY);
        JSONObject body = new JSONObject();
        // The supplied package and signature are sent as pubPkg and pubSign, alongside the key and
        // writable flag.
        body.put(KEY_KEY, key);
        body.put(KEY_WRITABLE, writable);
        body.put(KEY_PUB_PKG, pubPack);
        body.put(KEY_PUB_SIGN, pubSign);

        adapter.grantPermission(body, new ResultCallback2(callback));
    }

    /**
     *
     * 撤销授权
     */
    @JSMethod(target = "service.exchange", targetType = TargetType.MODULE, uiThread = false)
    public void revokePermission(Object params, JSCallback callback) {
        if (params == null || !(params instanceof JSONObject)) {
            FastLogUtils.print2Ide(Log.ERROR, "params error!");
            handleInvalidParam(callback);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;

        JSONObject jo = (JSONObject) params;
        String pubPack = jo.getString(KEY_PACKAGE);
        String key = jo.getString(KEY_KEY);

        // The requesting identity is always the running app; only the other package and the key
        // come from the arguments.
        String packageName = fastSDKInstance.getPackageInfo().getPackageName();
        String signature = fastSDKInstance.getPackageInfo().getSignature();
        if (TextUtils.isEmpty(pubPack)) {
            handleInvalidParam(callback);
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            handleNoSignatureError(callback);
            return;
        }

        ExchangeAdapter adapter = ability(null);
        if (null == adapter){
            handleNoHandlerError(callback);
            return;
        }

        // The key is passed on unchecked and may be null.
        adapter.revokePermission(packageName, signature, pubPack, key, new ResultCallback2(callback));
    }

    @Override
    public void destroy() {
        // Closes every cached adapter that is non-null; the map itself is left as is.
        if (exchangeAdapterMap.size() > 0) {
            for (Map.Entry<String, ExchangeAdapter> entry : exchangeAdapterMap.entrySet()) {
                ExchangeAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.close();
                }
            }
        }
    }

    /**
     * Each error helper does nothing when the callback is null. Code 200 is shared by this
     * instance error, the signature error and ordinary adapter failures.
     */
    private void handleInstanceError(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("mQASDKInstance is error ", 200));
        }
    }

    /**
     * Code 202 marks any rejected argument.
     */
    private void handleInvalidParam(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    /**
     * Code 203 is used when ability() could not supply an adapter.
     */
    private void handleNoHandlerError(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("No Handler", 203));
        }
    }

    private void handleNoSignatureError(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("Can not get Signature", 200));
        }
    }

    /**
     * inner result listener
     */
    public static class ResultCallback2 implements ExchangeAdapter.ResultListener {

        /**
         * Holds the JS callback that adapter results are forwarded to.
         */
        public final JSCallback callback;

        public ResultCallback2(JSCallback js) {
            this.callback = js;
        }

        /**
         * Success passes the adapter's data through unchanged. On failure, the exact string
         * "noPermission" is reported with code 1000, and any other data is sent as the failure
         * message with code 200.
         */
        @Override
        public void onResult(boolean success, Object data) {
            if (callback != null) {
                if (success) {
                    callback.invoke(Result.builder().success(data));
                } else {
                    if ("noPermission".equals(data)) {
                        callback.invoke(Result.builder().fail(data, 1000));
                    } else {
                        callback.invoke(Result.builder().fail(data, 200));
                    }
                }
            }
        }
    }

}
