// Stand-in for the swan SDK's default host configuration (outside code): its update, reset and authorisation requests go to the host setting URLConfig.BAIDU_HOST.
package com.baidu.swan.apps.adaptation.implementation;

import android.content.Context;

import com.baidu.searchbox.http.request.HttpRequest;
import com.baidu.swan.apps.config.URLConfig;
import com.baidu.swan.apps.ioc.interfaces.AbsSwanAppConfig;

import java.util.Map;

public class DefaultSwanAppConfigImpl extends AbsSwanAppConfig {
    @Override
    public String getSwanAppUpdateUrl() {
        return URLConfig.processCommonParams(URLConfig.BAIDU_HOST + "/ma/update");
    }

    @Override
    public String getSwanAppResetUrl() {
        return URLConfig.processCommonParams(URLConfig.BAIDU_HOST + "/ma/reset");
    }

    private static HttpRequest request(String path, Map<String, String> params) {
        return new HttpRequest(URLConfig.processCommonParams(URLConfig.BAIDU_HOST + path), params);
    }

    @Override
    public HttpRequest buildAuthorizeHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/authorize", paramsMap);
    }

    @Override
    public HttpRequest buildAccreditHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/accredit", paramsMap);
    }

    @Override
    public HttpRequest buildGetOpenIdHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/getopenid", paramsMap);
    }

    @Override
    public HttpRequest buildLoginHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/login", paramsMap);
    }

    @Override
    public HttpRequest buildGetSwanIdHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/user/swanid", paramsMap);
    }

    @Override
    public HttpRequest buildCheckSessionHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/user/checksession", paramsMap);
    }

    @Override
    public HttpRequest buildMaOpenDataHttpRequest(Context context, Map<String, String> paramsMap) {
        return request("/ma/open/data", paramsMap);
    }
}
