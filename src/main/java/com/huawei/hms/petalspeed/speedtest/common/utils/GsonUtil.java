/*
 * Converts between JSON text and objects with Gson, using org.json for arrays and maps. Parse
 * failures are logged and give null or an empty list instead of throwing.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    public static final String tag = "GsonUtil";

    public static <T> T fromReaderToBean(Reader reader, Class<T> clazz) {
        Gson gson = new Gson();
        JsonReader jsonReader = gson.newJsonReader(reader);
        // Lenient mode accepts relaxed syntax such as unquoted names and single-quoted strings.
        jsonReader.setLenient(true);
        TypeAdapter<T> adapter = gson.getAdapter(clazz);
        T ret = null;
        try {
            T result = adapter.read(jsonReader);
            // After one value is read, anything left other than the end of input fails the parse,
            // so trailing text yields null; the reader is not closed here.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } catch (Exception e) {
            LogManager.e(tag, "fromStringToList Exception: ", e);
        }
        return ret;
    }

    public static String fromBeanToString(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }

    public static <T> T fromStringToBean(String jsonStr, Class<T> tClass) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Malformed JSON yields null, and so does a null string.
            t = gson.fromJson(jsonStr, tClass);
        } catch (Exception e) {
            LogManager.e(tag, "fromStringToBean catch a Exception: ");
        }
        return t;
    }

    public static <T> List<T> fromStringToList(String jsonStr, Class<T> tClass) {
        List<T> resultList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Text that is not a JSON array throws here, before any element is added, so the
            // result is an empty list, never null.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is re-serialised with toString and then parsed by Gson; a Gson
                // error on one element is not caught by this method.
                T t = gson.fromJson(jsonArray.get(i).toString(), tClass);
                resultList.add(t);
            }
        } catch (JSONException e) {
            LogManager.e(tag, "fromStringToList Exception: ");
        }
        return resultList;
    }

    public static String stringToJson(Map<String, String> myHashMap) {
        String jsonString;
        JSONObject json = new JSONObject(myHashMap);
        jsonString = json.toString();
        // Strips every backslash from the serialised text, including the escapes org.json adds
        // inside values.
        jsonString = jsonString.replace("\\", "");
        return jsonString;
    }
}
