/*
 * Builds a CSSImage from a CSS value string. A JSON object supplies the image from its "url"
 * field, and any other string is used directly as the image source.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSImage;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.StringUtils;

import org.json.JSONObject;

public class CSSImageFactory implements CSSValueFactory {

    private static final String TAG = "CSSImageFactory";

    /**
     * Returns null when the JSON lacks a non-empty "url", for example {"url":""}, or cannot be
     * parsed. A parse failure is also logged together with the input text.
     */
    private CSSImage parser(String value) {
        CSSImage cssImage = null;
        try {
            JSONObject json = new JSONObject(value);
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                cssImage = new CSSImage(url);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parser image parameter failed from: " + value, e);
        }
        return cssImage;
    }

    @Override
    public CSSValue create(String value) {
       // A non-JSON string, including an empty one, goes straight into CSSImage without any check.
       if(StringUtils.isJson(value)) {
           return parser(value);
       }else {
           return new CSSImage(value);
       }
    }
}
