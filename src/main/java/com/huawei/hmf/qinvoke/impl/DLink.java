/*
 * Splits a link into scheme, module (the URI host), service (first path segment), optional action
 * (second segment) and optional query parameters, keeping the parsed Uri. Instances come only from
 * parse, which returns null instead of throwing for links it cannot use.
 */
package com.huawei.hmf.qinvoke.impl;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class DLink {

    private final String mModuleName;

    private final String mServiceName;

    private final String mScheme;

    private String mAction;

    private final Uri mUri;

    private DParameter mCallParameter;

    private DLink(Uri uri, String scheme, String moduleName, String serviceName) {
        mUri = uri;
        mScheme = scheme;
        mModuleName = moduleName;
        mServiceName = serviceName;
    }

    public static DLink parse(String uri) {
        Uri iUri = Uri.parse(uri);
        String scheme = iUri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        String moduleName = iUri.getHost();
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        List<String> segments = iUri.getPathSegments();
        if (segments != null && segments.size() != 0) {
            String service = segments.get(0);
            String action = null;
            // An action is taken only with exactly two segments; "a/b/c" keeps service "a" but
            // leaves the action null.
            if (segments.size() == 2) {
                action = segments.get(1);
            }

            if (TextUtils.isEmpty(service)) {
                return null;
            }
            DLink result = new DLink(iUri, scheme, moduleName, service);
            if (action != null) {
                result.mAction = action;
            }
            try {
                int queryCount = iUri.getQueryParameterNames().size();
                if (queryCount > 0) {
                    DParameter dParameter = new DParameter();
                    for (String pKey : iUri.getQueryParameterNames()) {
                        // Empty keys are skipped, and for a repeated key getQueryParameter gives
                        // only its first value.
                        if (TextUtils.isEmpty(pKey)) {
                            continue;
                        }
                        dParameter.add(pKey, iUri.getQueryParameter(pKey));
                    }
                    // Left null when there is no query, which callers check before building a
                    // protocol.
                    result.mCallParameter = dParameter;
                }
            } catch (UnsupportedOperationException e) {
                // 非分层URI不支持查询参数，忽略
            }
            return result;

        }

        return null;
    }

    public String getAction() {
        return mAction;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public DParameter getParameter() {
        return mCallParameter;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public Uri getUri() {
        return mUri;
    }

}
