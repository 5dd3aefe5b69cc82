/*
 * Turns a JSON object into a CSSRule tree under a root rule with selector "/". Each top-level key
 * starting with "." becomes a child rule. Inside it, plain keys become declarations and further
 * "."-prefixed keys become nested rules, recursively.
 */
package com.huawei.appgallery.foundation.ui.css;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class CSSStyleSheet {
    private CSSRule rootRule = new CSSRule("/");

    /**
     * Any parse failure, such as malformed JSON, is swallowed and reported as a null result.
     */
    public static CSSStyleSheet parse(String jsonText) {
        try {
            JSONObject obj = new JSONObject(jsonText);
            return new CSSStyleSheet(obj);
        } catch (Exception e) {
            return null;
        }
    }
    public static CSSStyleSheet parse(JSONObject jsonObject) {
        // A null or empty object gives null, not an empty sheet.
        if (jsonObject == null || jsonObject.length() == 0) return null;
        return new CSSStyleSheet(jsonObject);
    }

    private CSSStyleSheet(JSONObject jsonObject) {
        parseRule(jsonObject);
    }

    private void parseRule(JSONObject jsonObject) {
        for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
            String rule = (String) it.next();
            // Top-level keys without a leading "." are ignored, as are dot keys whose value is not
            // a JSON object.
            if (!rule.startsWith(".")) continue;
            JSONObject item = jsonObject.optJSONObject(rule);
            if (item == null) continue;
            // Top-level selectors are lowercased with Locale.US, so ".Title" is stored as
            // ".title".
            CSSRule childCSSRule = new CSSRule(rule.toLowerCase(Locale.US));
            parseStyle(childCSSRule, item);
            rootRule.addChildRule(childCSSRule);
        }
    }

    private void parseStyle(CSSRule rule, JSONObject jsonObject) {
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (!key.startsWith(".")) {
                // optString turns non-string values such as numbers into their text before
                // decoding.
                rule.addStyleDeclaration(key, jsonObject.optString(key));
            } else {
                final JSONObject item = jsonObject.optJSONObject(key);
                if (item == null) continue;
                // Nested selectors keep the key exactly as written. No lowercasing is applied at
                // this level.
                CSSRule childCSSRule = new CSSRule(key);
                rule.addChildRule(childCSSRule);
                parseStyle(childCSSRule, item);
            }
        }
    }

    public CSSRule getRootRule() {
        return rootRule;
    }
}
