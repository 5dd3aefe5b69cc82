/*
 * Regroups a flat JSON object of CSS declarations so that each key of the form property:query
 * becomes an entry in a nested object for that property, keyed by the query, while other keys are
 * copied unchanged. convert walks the keys, asks CssKeys whether a key ends in a query, and uses
 * splitProperty to cut it into the property name and the colon-prefixed query.
 */
package com.huawei.flexiblelayout.css;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.log.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CSSConverter {
    private static final String TAG = "CSSConverter";

    private static final String SEPARATOR = ":";

    /**
     * 转换css key，只有以media querys结尾的key才会进行以下转换操作
     * 如 width:w888 是一对key-value, 将会转换成 {width:{:w888:value}}
     * 能被查询到的key的命名规则：
     * 1. css key为 {property}:{query} , 其中 property 为匹配的css属性名， query所匹配的规则名称
     */
    public static JSONObject convert(JSONObject resultJson) {
        JSONObject json = new JSONObject();
        try {
            Iterator<String> ite = resultJson.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                Object value = resultJson.opt(key);
                // 以query结尾
                if (CssKeys.endsWithQuery(key)) {
                    String[] keys = splitProperty(key);
                    // A query key that does not split into exactly two parts is dropped, not
                    // copied.
                    if (keys.length == 2) {
                        // Several queries for one property share one nested object, so width:w320
                        // and width:w600 both land under width.
                        JSONObject prop = json.optJSONObject(keys[0]);
                        if (prop == null) {
                            prop = new JSONObject();
                            json.put(keys[0], prop);
                        }
                        prop.put(keys[1], value);
                    }
                } else {
                    json.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSON failure ends the loop, and the partly built object is still returned.
            Log.w(TAG, "convert resultJson, e: " + e.getMessage());
        }
        return json;
    }

    /**
     * 拆分css属性，align-items:w80则将被拆分为 [align-items, :w80]
     *
     * @param property 带有同规则的属性key
     * @return 长度为2的数组，否则属性错误
     */
    @NonNull
    public static String[] splitProperty(String property) {
        String[] keys = property.split(SEPARATOR);
        // A key with two colons, as in a:b:c, gives three parts and so an empty array.
        if (keys.length == 2) {
            keys[1] = SEPARATOR + keys[1];
            return keys;
        } else {
            return new String[0];
        }
    }

}
