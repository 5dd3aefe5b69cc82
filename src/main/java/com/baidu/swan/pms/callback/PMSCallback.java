/*
 * Base request callback for package fetches. It supplies request headers and parameters, one
 * optional download callback per package type, and no-op hooks for the fetch lifecycle and
 * statistics. Every getter returns null by default, so a subclass hands out only the callbacks and
 * parameters it overrides. handlePmsEvent is the one method with behaviour: it turns a performance
 * event carried in a Bundle into an onPerformanceUbcEvent call.
 */
package com.baidu.swan.pms.callback;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.pms.model.PMSError;
import com.baidu.swan.pms.model.PMSExtension;
import com.baidu.swan.pms.model.PMSFramework;
import com.baidu.swan.pms.model.PMSPkgMain;
import com.baidu.swan.pms.model.PMSPkgSub;
import com.baidu.swan.pms.model.PMSPlugin;
import com.baidu.swan.pms.model.PMSSoLib;
import com.baidu.swan.pms.network.response.PMSGetPkgListResponse;
import com.baidu.swan.pms.node.pkg.PackageNodeHandler;
import com.baidu.swan.pms.utils.PMSPkgCountSet;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * pms接口回调类
 */
public abstract class PMSCallback implements IUPStreamParams, IPMSCallback {

    /**
     * 获取请求主包 callback
     *
     * @return PMSDownloadType.MAIN 类型的 callback
     */
    public IDownStreamCallback<PMSPkgMain> getMainCallback() {
        // Returning null supplies no callback for main packages; the other typed getters below
        // follow the same default.
        return null;
    }

    /**
     * 获取请求子包 callback
     *
     * @return PMSDownloadType.SUB 类型的 callback
     */
    public IDownStreamCallback<PMSPkgSub> getSubCallback() {
        return null;
    }

    /**
     * 获取请求扩展 callback
     *
     * @return PMSDownloadType.EXTENSION 类型的 callback
     */
    public IDownStreamCallback<PMSExtension> getExtensionCallback() {
        return null;
    }

    /**
     * 获取请求插件 callback
     *
     * @return PMSDownloadType.PLUGIN 类型的 callback
     */
    public IDownStreamCallback<PMSPlugin> getPluginCallback() {
        return null;
    }

    /**
     * 获取请求 Framework callback
     *
     * @return PMSDownloadType.FRAMEWORK 类型的 callback
     */
    public IDownStreamCallback<PMSFramework> getFrameworkCallback() {
        return null;
    }

    /**
     * 获取依赖 callback
     *
     * @return PMSDownloadType.DEPENDENT 类型的 callback
     */
    public IDownStreamCallback<PMSPlugin> getDependentCallback() {
        // Dependents use the same PMSPlugin type as plugins, so an override may return the same
        // kind of callback as getPluginCallback.
        return null;
    }

    /**
     * 获取请求全量包列表的 callback
     *
     * @return PMSDownloadType.PKG_LIST 类型的 callback
     */
    public AbsPMSBatchDownStreamCallback<PMSGetPkgListResponse.Item> getPkgListCallback() {
        // Unlike the other getters, this one returns a batch callback typed on package list
        // response items.
        return null;
    }

    /**
     * 获取下载swan的极速启动包状态的回调
     *
     * @return PMSDownloadType.PMS_QUICK_SWAN_APP_INFO 类型的 callback
     */
    public ISwanAppCallback getAppInfoCallback() {
        return null;
    }

    /**
     * 获取Enginge的能力库的回调
     *
     * @return PMSDownloadType.PMS_ENGINE_SOLIB 类型的 callback
     */
    public IDownStreamCallback<PMSSoLib> getSoLibCallback() {
        return null;
    }

    /**
     * 业务方需要对主包API解析扩展时采用此方法返回PackageNodeHandler链式节点
     *
     * @param appId 小程序Id
     */
    public PackageNodeHandler getPkgNodeHandler(String appId) {
        // Null by default, meaning no PackageNodeHandler chain is offered for the given appId.
        return null;
    }

    /**
     * 返回header
     *
     * @return headers
     */
    @Override
    public Map<String, String> getHeaderParams() {
        // Null by default; subclasses override this to supply headers, and the two parameter
        // getters below work the same way.
        return null;
    }

    /**
     * 返回post请求参数，以key-value形式存储
     *
     * @return post请求参数
     */
    @Override
    public Map<String, String> getPostParams() {
        return null;
    }

    /**
     * 返回get请求参数，以key-value形式存储
     *
     * @return get请求参数
     */
    @Override
    public Map<String, String> getUrlParams() {
        return null;
    }

    @Override
    public void onResponse(String response, int statusCode) {

    }

    @Override
    public void onFetchStart() {

    }

    @Override
    public void onFetchSuccess() {

    }

    @Override
    public void onFetchError(PMSError error) {

    }

    @Override
    public void onTotalPkgDownloadFinish() {

    }

    @Override
    public void onNoPackage() {

    }

    @Override
    public void onStatRecord(String eventId, String resultType, JSONObject extra) {

    }

    @Override
    public void onPerformanceUbcEvent(@Nullable String eventId, @Nullable String extra) {

    }

    @NonNull
    @Override
    public Bundle handlePmsEvent(@NonNull Bundle data, Set<String> eventTypes) {
        // A fresh empty Bundle is returned whether or not any event type matched, so callers
        // always get a non-null result.
        Bundle bundle = new Bundle();
        if (eventTypes.contains("event_performance_ubc")) {
            // getString yields null when an extra is absent, which the Nullable parameters of
            // onPerformanceUbcEvent accept.
            String id = data.getString("performance_ubc_event_id");
            String extra = data.getString("performance_ubc_extra_key_for_event");
            onPerformanceUbcEvent(id, extra);
            // Removing the handled type from the caller's set leaves only unhandled types in it,
            // so the set passed in must be mutable; PmsEventHelper passes a fresh HashSet.
            eventTypes.remove("event_performance_ubc");
        }

        return bundle;
    }

    @Override
    public void onPrepareDownload(PMSPkgCountSet countSet) {

    }
}
