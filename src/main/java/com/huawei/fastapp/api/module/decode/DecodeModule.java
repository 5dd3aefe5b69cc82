/*
 * Decodes a byte buffer into text for a quick app, in the manner of a text decoder. decode parses
 * a JSON argument holding arrayBuffer, encoding, ignoreBOM and fatal, and returns the decoded
 * string directly. Unless ignoreBOM is true, removeBOM first strips a leading byte-order mark
 * encoded in the requested charset. A parse failure or an unsupported encoding returns a
 * serialized error object from getErrorJsonObject instead of text.
 */
package com.huawei.fastapp.api.module.decode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.QAModule;

import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The decode module class
 */
@Module(globalRegistration = true, name = "system.decode", registerType = BatchMode.BATCH)
public class DecodeModule extends QAModule {

    /**
     * U+FEFF; encoding it in the target charset gives the BOM bytes to match.
     */
    private static final String DEFAULT_BOM = "\ufeff";

    private static final String KEY_ARRAY_BUFFER = "arrayBuffer";

    private static final String KEY_ENCODING = "encoding";

    private static final String KEY_FATAL = "fatal";

    private static final String KEY_IGNORE_BOM = "ignoreBOM";

    private static final String TAG = "DecodeModule";

    /**
     * Charset.forName throws an unchecked exception for an unknown or illegal name, and this
     * method does not catch it.
     */
    private byte[] getBOMChar(String encoding) {
        byte[] bom = DEFAULT_BOM.getBytes(Charset.forName(encoding));
        if (bom.length < 1) {
            return new byte[0];
        }
        return bom;
    }

    /**
     * The error object always has __isSuccess false and __logMessage; __errorMessage is added only
     * when fatal is true.
     */
    private JSONObject getErrorJsonObject(boolean isFatal, String log) {
        JSONObject errJsonObject = new JSONObject();
        try {
            errJsonObject.put("__isSuccess", Boolean.FALSE);
            errJsonObject.put("__logMessage", log);
            if (isFatal) {
                errJsonObject.put("__errorMessage", log);
            }
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("DecodeModule json exception: ");
            sb.append(e.getCause().toString());
        }
        return errJsonObject;
    }

    /**
     * byteLimit is the number of bytes for "a" in the charset. BOM byte i is compared with buffer
     * byte i*byteLimit. For UTF-8, byteLimit is 1 and the BOM is EF BB BF, so EF BB BF 68 69
     * becomes 68 69. A mismatch, or a buffer too short to compare, returns the input unchanged.
     */
    private byte[] removeBOM(String encoding, byte[] arrayBuffer) {
        byte[] bom = getBOMChar(encoding);
        try {
            int byteLimit = Charset.forName(encoding).newEncoder().encode(CharBuffer.wrap("a".toCharArray())).limit();
            int i = 0;
            while (i < bom.length) {
                if (!(i * byteLimit < arrayBuffer.length && bom[i] == arrayBuffer[i * byteLimit])) {
                    return arrayBuffer;
                }
                i++;
            }
            return Arrays.copyOfRange(arrayBuffer, bom.length * byteLimit, arrayBuffer.length);
        } catch (CharacterCodingException e) {
            e.getMessage();
            return arrayBuffer;
        }
    }

    @JSMethod(promise = false, target = "system.decode", targetType = TargetType.MODULE, uiThread = false)
    public String decode(String param) {
        JSONObject jsonObj;
        try {
            jsonObj = JSON.parseObject(param);
        } catch (JSONException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            StringBuilder sb = new StringBuilder();
            sb.append("DecodeModule parseObject exception: ");
            sb.append(cause.toString());
            return getErrorJsonObject(false, cause.toString()).toString();
        }
        // An empty buffer returns an empty string, not an error.
        if (jsonObj.getBytes(KEY_ARRAY_BUFFER).length < 1) {
            return "";
        }
        if (!jsonObj.getBoolean(KEY_IGNORE_BOM)) {
            // The stripped bytes replace arrayBuffer in jsonObj, so the decode below reads the
            // stripped buffer.
            byte[] newArrayBuffer = removeBOM(jsonObj.getString(KEY_ENCODING), jsonObj.getBytes(KEY_ARRAY_BUFFER));
            jsonObj.remove(KEY_ARRAY_BUFFER);
            jsonObj.put(KEY_ARRAY_BUFFER, (Object) newArrayBuffer);
        }
        try {
            return new String(jsonObj.getBytes(KEY_ARRAY_BUFFER), jsonObj.getString(KEY_ENCODING));
        } catch (UnsupportedEncodingException e2) {
            Throwable cause = e2.getCause() != null ? e2.getCause() : e2;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("DecodeModule decode exception: ");
            sb2.append(cause.toString());
            // The request's fatal flag decides whether __errorMessage is set.
            return getErrorJsonObject(jsonObj.getBoolean(KEY_FATAL), cause.toString()).toString();
        }
    }
}
