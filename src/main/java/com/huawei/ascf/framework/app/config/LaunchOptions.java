/*
 * Turns a launching intent into a page path, query object, referrer and scene, and keeps a
 * snapshot of those values as the enter options. The constructor gathers ascfPara JSON from an
 * intent extra or the data URI's query, and moves the reserved keys startSrc, useType, timestamp,
 * versionCode and __versionid__ out of the query into an invite parameter and start source. Only
 * then does it build the path-with-query string. Later callers can replace path and query, derive
 * a lighter copy through getStartArgs, or read the first-call snapshot from getEnterOptions, which
 * deep-copies its JSON so later edits do not reach it.
 */
package com.huawei.ascf.framework.app.config;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.framework.control.ruleengine.CallerUtils;
import com.huawei.ascf.framework.control.ruleengine.RuleEngine;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchOptions {
    public static final String TAG = "LaunchOptions";

    /**
     * Key read both as an intent extra and as a data URI query parameter.
     */
    public static final String ASCF_PARA = "ascfPara";
    
    /**
     * packageName is chosen in the constructor from the start source, then the ascfPackageName
     * extra, then the calling package.
     */
    public static class ReferrerInfo {
        private String packageName;
        private JSONObject extraData;
    }

    @KeepNotProguard
    public static class AscfPara {
        public String path;
        public JSONObject query;
        public JSONObject extraData;
    }

    private String path;
    private String pathWithQuery;
    private JSONObject query;
    private ReferrerInfo referrerInfo;
    private String scene;
    private JSONObject restartAtomicServiceValue;
    /**
     * Snapshot created lazily by getEnterOptions or set directly; it keeps its own JSON copies.
     */
    private LaunchOptions enterOptions = null;
    private PkgInfoReq.InviteParam mInviteParam;
    private String mStartSrc;

    /**
     * Used by getStartArgs and saveAsEnterOptions to build copies without an intent; fields start
     * null.
     */
    private LaunchOptions(){

    }

    /** 
     * constructor used to parse from intent
     * @param activity present activity.
     * @param intent receive intent.
     */
    public LaunchOptions(Activity activity, SafeIntent intent) {
        referrerInfo = new ReferrerInfo();
        String ascfParaStr = intent.getStringExtra(ASCF_PARA);
        
        AscfPara ascfPara = null;
        if(!TextUtils.isEmpty(ascfParaStr)){
            // The extra value is URI-decoded before parsing.
            ascfParaStr = Uri.decode(ascfParaStr);
            ascfPara = JsonUtil.parseJsonSafe(ascfParaStr, AscfPara.class, null);
        }

        Uri data = intent.getData();
        Map<String, String> queries = new HashMap<String, String>();
        if(data != null){
            String queryString = data.getEncodedQuery();
            queries = UriUtil.parseQuery(queryString);
            
            // A non-empty ascfPara in the URI query replaces the one from the extra, and it is
            // parsed without that decode step.
            if(queries.containsKey(ASCF_PARA)){
                ascfParaStr = queries.get(ASCF_PARA);
                if(!TextUtils.isEmpty(ascfParaStr)){
                    ascfPara = JsonUtil.parseJsonSafe(ascfParaStr, AscfPara.class, null);
                }
            }
        }
        // Removing the key keeps ascfPara itself from becoming a query entry below.
        if(queries.containsKey(ASCF_PARA)){
            if(ascfPara == null){
                ascfPara = JsonUtil.parseJsonSafe(queries.get(ASCF_PARA), AscfPara.class, null);
            }
            queries.remove(ASCF_PARA);
        }

        if(ascfPara != null){
            path = ascfPara.path;
            query = ascfPara.query;
            referrerInfo.extraData = ascfPara.extraData;
        }
        // With no ascfPara path, the URI path is used with any "/atomicservice" prefix stripped.
        if(path == null && data != null){
            path = getPagePath(data.getPath());
        }
        if(query == null){
            // Without an ascfPara query, the remaining URI parameters become the query.
            query = new JSONObject(queries.isEmpty() ? Collections.emptyMap() : queries);
        }
        // With neither ascfPara nor URI parameters, the query is empty and any extra data is
        // cleared.
        if(ascfPara == null && queries.isEmpty()){
            query = new JSONObject(Collections.emptyMap());
            referrerInfo.extraData = null;
        }
        // Order matters: reserved URI parameters are first copied into the query, overriding
        // ascfPara values, and dealQueryParam then pulls them all out. The path-with-query string
        // is built afterwards, so it never contains them.
        buildNativeQuery(queries);
        dealQueryParam();

        // 路径中包含原子化服务包名时忽略该路径
        if(!TextUtils.isEmpty(path) && path.contains("com.atomicservice.")){
            // This runs after the URI fallback, so a path from either source is cleared and
            // pathWithQuery becomes "".
            path = null;
        }
        buildPathWithQuery();

        String callerPkg = CallerUtils.getCallerPackageName(activity);
        String ascfCallerPkg = intent.getStringExtra("ascfPackageName");

        // The start source wins over the ascfPackageName extra, and the extra wins over the actual
        // caller.
        if (!TextUtils.isEmpty(mStartSrc)) {
            referrerInfo.packageName = mStartSrc;
        } else if (!TextUtils.isEmpty(ascfCallerPkg)){
            referrerInfo.packageName = ascfCallerPkg;
        } else {
            referrerInfo.packageName = callerPkg;
        }
        // Scene "100" is used when the rule engine gives no scene for the caller.
        scene = RuleEngine.getInstance().getScene(callerPkg).orElse("100");
    }

    /**
     * Joins the query keys in iteration order with raw, unencoded values, e.g. "/pages/a" with
     * {"k":1,"m":"x"} gives "/pages/a?k=1&m=x". An empty path gives "", and an empty or null query
     * gives the path alone.
     */
    private String buildPathWithQuery(String path, JSONObject query) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (query == null || query.length() == 0) {
            return path;
        }
        try {
            StringBuilder sb = new StringBuilder(path);
            sb.append("?");
            query.keys().forEachRemaining(key -> {
                Object value = query.opt(key);
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            });
            String queryString = sb.toString();
            // Every pair appends "&", so the final one is trimmed.
            if (queryString.endsWith("&")) {
                queryString = queryString.substring(0, queryString.length() - 1);
            }
            return queryString;
        } catch (Exception e) {
            AscfTrace.w(TAG, "buildPathWithQuery fail: " + e.getMessage());
        }
        return path;
    }
    
    /**
     * Copies only startSrc, useType, timestamp and versionCode from the URI parameters into the
     * query, overwriting same-named values already there.
     */
    private void buildNativeQuery(Map<String, String> queries) {
        if (queries == null || queries.isEmpty()) {
            return;
        }
        try {
            if (queries.containsKey("startSrc")) {
                query.put("startSrc",
                    queries.getOrDefault("startSrc", ""));
            }
            if (queries.containsKey("useType")) {
                query.put("useType",
                    queries.getOrDefault("useType", ""));
            }
            if (queries.containsKey("timestamp")) {
                query.put("timestamp",
                    queries.getOrDefault("timestamp", ""));
            }
            if (queries.containsKey("versionCode")) {
                query.put("versionCode",
                    queries.getOrDefault("versionCode", ""));
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "buildNativeQuery failed!");
        }
    }

    /**
     * Moves reserved keys out of the query into a fresh invite parameter and the start source, so
     * they are never visible as page query values.
     */
    private void dealQueryParam() {
        if (query == null) {
            return;
        }
        PkgInfoReq.InviteParam inviteParam = new PkgInfoReq.InviteParam();
        // useType is read as an int and becomes 0 when absent or not numeric; the other values
        // become "" when absent.
        int useType = query.optInt("useType", 0);
        query.remove("useType");
        inviteParam.setUseType(useType);

        String versionCode = query.optString("versionCode", "");
        query.remove("versionCode");
        inviteParam.setVersionCode(versionCode);

        String verId = query.optString("__versionid__", "");
        query.remove("__versionid__");
        inviteParam.setId(verId);

        String timestamp = query.optString("timestamp", "");
        query.remove("timestamp");
        inviteParam.setTimestamp(timestamp);
        mInviteParam = inviteParam;

        String startSrc = query.optString("startSrc", "");
        query.remove("startSrc");
        mStartSrc = startSrc;
    }

    /**
     * Must be rerun after path or query change; setPath alone leaves pathWithQuery stale.
     */
    public final void buildPathWithQuery(){
        pathWithQuery = buildPathWithQuery(path, query);
    }

    public JSONObject getQuery(){
        return query;
    }

    public String getPath(){
        return path;
    }

    public String getPathWithQuery(){
        return pathWithQuery;
    }

    /**
     * Builds a new JSON object on each call; extraData is included only when set.
     */
    public JSONObject getReferrerInfo(){
        Map<String, Object> referrerInfoMap = new HashMap<>();
        referrerInfoMap.put("packageName",referrerInfo.packageName);
        if(referrerInfo.extraData != null){
            referrerInfoMap.put("extraData", referrerInfo.extraData);
        }
        return new JSONObject(referrerInfoMap);
    }

    public JSONObject getRestartAtomicServiceValue(){
        return restartAtomicServiceValue;
    }

    public String getScene(){
        return scene;
    }

    public PkgInfoReq.InviteParam getInviteParam() {
        return mInviteParam;
    }

    public void setInviteParam(PkgInfoReq.InviteParam inviteParam) {
        this.mInviteParam = inviteParam;
    }

    public String getStartSrc() {
        return mStartSrc;
    }
    public void setStartSrc(String startSrc) {
        this.mStartSrc = startSrc;
    }

    public void updateReferrerExtraData(@Nullable JSONObject extraData){
        referrerInfo.extraData = extraData;
    }

    public void updatePathAndQuery(String path, JSONObject query){
        this.path = path;
        this.query = query;
        buildPathWithQuery();
    }

    /**
     * The copy shares this instance's query and referrer objects instead of copying them, and gets
     * no invite parameter, pathWithQuery or enter options.
     */
    public LaunchOptions getStartArgs(String path){
        LaunchOptions startArgs = new LaunchOptions();
        startArgs.path = path;
        startArgs.query = query;
        startArgs.scene = scene;
        startArgs.referrerInfo = referrerInfo;
        if(restartAtomicServiceValue != null){
            startArgs.restartAtomicServiceValue = restartAtomicServiceValue;
        }
        return startArgs;
    }

    /**
     * Copies the JSON through toString so later edits here do not reach the snapshot. A
     * JSONException leaves every field after the failing step unset.
     */
    public void saveAsEnterOptions(){
        enterOptions = new LaunchOptions();
        enterOptions.mStartSrc = mStartSrc;
        enterOptions.scene = scene;
        enterOptions.path = path;
        enterOptions.pathWithQuery = buildPathWithQuery(path,query);
        try{
            if(query != null){
                enterOptions.query = new JSONObject(query.toString());
            }
            enterOptions.referrerInfo = new ReferrerInfo();
            enterOptions.referrerInfo.packageName = referrerInfo.packageName;
            if(referrerInfo.extraData != null){
                enterOptions.referrerInfo.extraData = new JSONObject(referrerInfo.extraData.toString());
            }
            if(restartAtomicServiceValue != null){
                enterOptions.restartAtomicServiceValue = new JSONObject(restartAtomicServiceValue.toString());
            }
        } catch(JSONException e) {
            AscfTrace.w(TAG, "saveAsEnterOptions fail");
        }
    }

    public LaunchOptions getEnterOptions(){
        if(enterOptions == null){
            // The snapshot reflects the state at the first call, not at construction.
            saveAsEnterOptions();
        }
        return enterOptions;
    }

    public void setEnterOptions(LaunchOptions enterOptions){
        this.enterOptions = enterOptions;
    }

    public void setPath(String path){
        // Ensures a leading slash, e.g. "pages/a" becomes "/pages/a"; null and "" are stored
        // unchanged.
        if(!TextUtils.isEmpty(path) && !path.startsWith("/")){
            path = "/" + path;
        }
        this.path = path;
    }

    public void setRestartAtomicServiceValue(JSONObject restartAtomicServiceValue){
        this.restartAtomicServiceValue = restartAtomicServiceValue;
    }

    private static String getPagePath(String path) {
        // For example "/atomicservice/pages/a" becomes "/pages/a"; other paths pass through
        // unchanged.
        if (path != null && path.startsWith("/atomicservice")) {
            path = path.substring(14); // 从"/atomicservice"后开始截取
        }
        return path;
    }

    public static String getAppId(String path) {
        // For example "com.atomicservice.sample" becomes "sample"; null and unprefixed values pass
        // through unchanged.
        if (path != null && path.startsWith("com.atomicservice.")) {
            path = path.substring(18); // 从"com.atomicservice."后开始截取
        }
        return path;
    }
}
