/*
 * Converts between JSON text and objects: parse turns a string into a JSONObject, and stringify
 * wraps any value with JSONObject.wrap and serializes it, falling back to empty results instead of
 * throwing.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAbility implements JsonCodec {

    public static final String TAG = "JsonAbilityImp";

    /**
     * parse
     *
     * @param jsonStr string
     * @return object
     */
    @QuickMethod()
    @Override
    public JSONObject parse(String jsonStr) {
        // Starting from an empty object means null or malformed input both yield {} rather than
        // null.
        JSONObject jsonObject = new JSONObject();
        if (jsonStr == null) {
            return jsonObject;
        }
        try {
            jsonObject = new JSONObject(jsonStr);
            return jsonObject;
        } catch (JSONException e) {
            // invalid input falls back to the empty object
        }
        return jsonObject;
    }

    /**
     * stringify
     *
     * @param jsonObject object
     * @return string
     */
    @QuickMethod()
    @Override
    public String stringify(Object jsonObject) {
        String result = "";
        // Maps become a JSONObject, and collections or arrays become a JSONArray; any other wrap
        // result gives the empty string.
        Object json = JSONObject.wrap(jsonObject);
        if (json instanceof JSONObject) {
            result = ((JSONObject) json).toString();
        } else if (json instanceof JSONArray) {
            result = ((JSONArray) json).toString();
        }
        return result;
    }

}
