/*
 * Parses URI query strings. getQueryParameterNames splits an encoded query on '&' and '=' and
 * returns the decoded names in first-seen order. getParameterValue uses that set to decide whether
 * to ask Uri.getQueryParameter for a value, and the String overload parses the text into a Uri
 * first.
 */
package com.huawei.appgallery.foundation.net;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Uri工具类
 */
@SuppressWarnings("unused")
public final class UriUtil
{
    public static final String KEYPART3 = "";

    private UriUtil()
    {

    }

    /**
     * 功能：解析query中所有参数名
     * 参数：uri 已编码的query
     * 参数形如: a=1&b=2
     */
    public static Set<String> getQueryParameterNames(String uri)
    {
        // A Uri with no query gives null from getEncodedQuery, so this yields an empty set.
        if (uri == null)
        {
            return Collections.emptySet();
        }

        Set<String> result = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = uri.indexOf('&', start);
            int end = (next == -1) ? uri.length() : next;

            int separator = uri.indexOf('=', start);
            // An '=' beyond the current '&' belongs to a later pair, so the name runs to the
            // segment end: for "a&b=2" from 0, end is 1 and separator is 3, giving the name "a".
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = uri.substring(start, separator);
            // The set drops repeats, so "a=1&a=2" gives one "a". An empty query still runs the
            // loop once and adds an empty name.
            result.add(Uri.decode(name));
            // Move start past the next '&'.
            start = end + 1;
        } while (start < uri.length());
        return Collections.unmodifiableSet(result);
    }

    /**
     * 功能：获取url中参数的值
     * 参数：url key 参数名
     */
    public static String getParameterValue(String uri, String parameterName)
    {
        if (uri == null || parameterName == null)
        {
            return null;
        }
        Uri parse = Uri.parse(uri);
        return getParameterValue(parse, parameterName);
    }

    /**
     * 功能：获取url中参数的值
     * 参数：uri parameterName 参数名
     */
    public static String getParameterValue(Uri uri, String parameterName)
    {
        Set<String> queryParameterNames = getQueryParameterNames(uri.getEncodedQuery());
        // Names absent from the decoded set return null without a lookup.
        return queryParameterNames.contains(parameterName) ? uri.getQueryParameter(parameterName) : null;
    }
}
