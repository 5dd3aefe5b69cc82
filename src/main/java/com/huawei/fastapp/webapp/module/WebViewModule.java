/*
 * Keeps a static list of regular expressions that script supplies through setTrustedUrls, and
 * checkIsTrustUrl reports whether a URL matches any of them. Because the list is static, every
 * instance shares it, and onActivityDestroy empties it for all of them.
 */
package com.huawei.fastapp.webapp.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WebViewModule extends QAModule {
    private final static String TAG = "WebViewModule";
    private static ArrayList<String> regList = new ArrayList<String>();

    /**
     * Uses find, so a pattern only has to match some part of the URL; it returns false for a null
     * URL or an empty list, and patterns that fail to compile are skipped on each call.
     */
    public static boolean checkIsTrustUrl(String url) {
        if (regList == null || regList.isEmpty() || url == null) {
            return false;
        }
        for (String reg : regList) {
            Pattern p;
            try {
                p = Pattern.compile(reg);
            } catch (PatternSyntaxException e) {
                continue;
            }
            Matcher m = p.matcher(url);
            if (m.find()) {
                return true;
            }
        }
        return false;
    }

    @JSMethod(uiThread = false)
    public void setTrustedUrls(String regListString) {
        try {
            // A JSONException returns before the list is cleared, so the previous patterns stay in
            // place; otherwise the list is cleared first, so an empty array leaves no trusted
            // URLs.
            JSONArray regJsonArray = JSON.parseArray(regListString);
            regList.clear();
            if (regJsonArray == null || regJsonArray.size() == 0) {
                return;
            }
            String pattern;
            for (int i = 0; i < regJsonArray.size(); i++) {
                // At most one slash is stripped from each end; for example, "/^https:/" is stored
                // as "^https:".
                pattern = regJsonArray.getString(i);
                // strip the surrounding slashes of a "/regex/" literal
                if (pattern.startsWith("/")) {
                    pattern = pattern.substring(1);
                }
                if (pattern.endsWith("/")) {
                    pattern = pattern.substring(0, pattern.length() - 1);
                }
                regList.add(pattern);
            }
        } catch (JSONException e) {
            return;
        }
    }

    @Override
    public void onActivityDestroy() {
        regList.clear();
    }
}
