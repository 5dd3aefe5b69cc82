/*
 * Turns a quick card's route into an activity launch. The route is first parsed as JSON, and when
 * it has a "uri" key that value becomes the address and its "params" object is kept; otherwise the
 * whole string is the address. An address containing "://" opens through an ACTION_VIEW intent.
 * Any other address is a page of the card's own package, launched through LaunchActivityTask with
 * the params added as query parameters.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;

/**
 * Opens what a quick card routes to (its router.push: {"uri": ..., "params": {...}}, handed to the host's
 * render listener as onRoute): an address with a scheme opens as a link, a page of the card's own quick app
 * opens that app at the page.
 */
public final class CardRouter {
    private static final String TAG = "CardRouter";

    private CardRouter() {
    }

    public static void handleRoute(FastSDKInstanceWrapper wrapper, String route, String source) {
        if (wrapper == null || TextUtils.isEmpty(route)) {
            FastLogUtils.eF(TAG, "no card or no route, source: " + source);
            return;
        }
        Context context = wrapper.getContext();
        // Starts as the raw route, so a string that is not JSON, or JSON without a "uri" key, is
        // used as the address as it stands.
        String uri = route;
        JSONObject params = null;
        try {
            JSONObject content = JSON.parseObject(route);
            if (content != null && content.containsKey("uri")) {
                uri = content.getString("uri");
                params = content.getJSONObject("params");
            }
        } catch (JSONException e) {
            // not JSON: the route is the address itself
        }
        if (context == null || TextUtils.isEmpty(uri)) {
            FastLogUtils.eF(TAG, "route without address, source: " + source);
            return;
        }
        if (uri.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // A context that is not an Activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ActivityLauncher2.safeStartActivity(context, intent);
            return;
        }
        FastAppInfo3 packageInfo = wrapper.getPackageInfo();
        String packageName = packageInfo == null ? null : packageInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "card without package, route: " + uri);
            return;
        }
        String pageUri = uri;
        // For example, uri "/detail" with params {"id": 5} becomes "/detail?id=5", and each value
        // is written in its getString form.
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(uri).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
            pageUri = builder.build().toString();
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", packageName);
        intent.putExtra(AppInfo3.KEY_RPK_LOAD_PAGE_URI, pageUri);
        intent.putExtra(AppInfo3.KEY_RPK_LOAD_SOURCE, source);
        new LaunchActivityTask(context).execute(intent);
    }
}
