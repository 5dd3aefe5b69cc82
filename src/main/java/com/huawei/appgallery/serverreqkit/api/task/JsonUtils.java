/*
 * Produces a log-safe text of a response body: debug builds get the raw data, otherwise the JSON
 * is rebuilt so that only keys on a whitelist keep their values and every other value becomes
 * "***". The whitelist comes from a provider looked up once, when the lazily built singleton is
 * created. printWhiteList is per-call state read by the recursive helpers, which is why
 * getSafeData is synchronized.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFields;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFieldsProvider;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Quoted placeholder written in place of each value whose key is not whitelisted.
     */
    public static final String NO_PRINT_CODE = "***";

    private static final String TAG = "ResponseSafeLog";
    private static final char COMMA = ',';
    /**
     * Volatile so the double-checked creation in getInstance and initInstance publishes a fully
     * built object to other threads.
     */
    private static volatile JsonUtils instance;
    /**
     * Stays null when the module or its implementation is absent; getSafeData then returns an
     * empty string.
     */
    private IResIgnoreFieldsProvider ignoreFieldsProvider;

    //存储了不需要精简的字段
    private HashSet<String> printWhiteList;

    private JsonUtils() {
        Module module = ComponentRepository.getRepository().lookup("ServerReqKit");
        if (module != null) {
            IResIgnoreFields moduleImpl = module.create(IResIgnoreFields.class);
            if (moduleImpl != null) {
                ignoreFieldsProvider = moduleImpl.getResIgnoreFiledsProvider();
            }
        }

    }

    /**
     * Drops a single trailing comma left by the append loops, e.g. "{\"a\":1," becomes "{\"a\":1"
     * before the closing brace is added.
     */
    private void formatJsonStr(StringBuilder sb) {
        int size = sb.length();
        if (size > 0 && sb.charAt(size - 1) == COMMA) {
            sb.delete(size - 1, size);
        }
    }

    public static JsonUtils getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Strings are quoted and escaped by JSONObject.quote, boxed primitives printed as is, nested
     * objects masked with the same whitelist, arrays rendered element by element; any other type
     * yields null, which StringBuilder appends as the text null.
     */
    private String getValue(Object object) throws JSONException {
        String value;
        if (object instanceof String) {
            value = JSONObject.quote(object.toString());
        } else if (object instanceof Integer || object instanceof Long || object instanceof Boolean
                || object instanceof Float || object instanceof Byte || object instanceof Character
                || object instanceof Double || object instanceof Short) {
            value = String.valueOf(object);
        } else if (object instanceof JSONObject) {
            value = toJsonString((JSONObject) object);
        } else if (object instanceof JSONArray) {
            JSONArray list = (JSONArray) object;
            int size = list.length();
            // An empty array returns early because the loop would leave nothing for formatJsonStr
            // to trim.
            if (size == 0) {
                value = "[]";
                return value;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < size; i++) {
                sb.append(getValue(list.get(i)));
                sb.append(COMMA);
            }
            formatJsonStr(sb);
            sb.append("]");
            value = sb.toString();
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Re-checks under the class lock so two threads racing past the first null check create only
     * one instance.
     */
    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new JsonUtils();
        }
    }

    private String toJsonString(JSONObject jsonObject) throws JSONException {
        StringBuilder sb = new StringBuilder(512);
        sb.append("{");

        Iterator<String> keys = jsonObject.keys();
        String key;
        Object value;
        while (keys.hasNext()) {
            key = keys.next();
            sb.append("\"").append(key).append("\":");
            value = jsonObject.opt(key);
            // The same whitelist is checked at every nesting level; with {"rtnCode"} whitelisted,
            // {"rtnCode":0,"name":"x"} becomes {"rtnCode":0,"name":"***"}, while a whitelisted
            // array prints in full except the keys of objects inside it.
            if (printWhiteList != null && printWhiteList.contains(key)) {
                sb.append(getValue(value)).append(COMMA);
            } else {
                sb.append("\"").append(NO_PRINT_CODE).append("\"").append(COMMA);
            }
        }
        formatJsonStr(sb);
        sb.append("}");
        return sb.toString();
    }

    public synchronized String getSafeData(RequestBean request, ResponseBean response) {
        // Debug builds skip masking and return the original response text.
        if (JsonBean.isDebug()) {
            return response.getOriginalData();
        }

        printWhiteList = ignoreFieldsProvider == null ? null
                : ignoreFieldsProvider.getPrintWhiteList(request, response);
        // A null whitelist means no output at all, whereas an empty set still prints every key
        // with masked values.
        if (printWhiteList == null) {
            return "";
        } else {
            String res = null;
            try {
                // On a parse failure the error is logged and null is returned.
                res = toJsonString(new JSONObject(response.getOriginalData()));
            } catch (JSONException e) {
                ServerReqKitLog.LOG.e(TAG, "can not get Json string");
            }
            return res;
        }
    }
}
