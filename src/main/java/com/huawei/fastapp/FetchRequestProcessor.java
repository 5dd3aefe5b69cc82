/*
 * Turns a fetch call's description into an OkHttp request, and the OkHttp response back into a
 * result payload. applyMethod picks the HTTP method and decides whether the data goes into a body
 * through buildRequestBody or into the URL through appendQueryToUrl. addHeaders copies the
 * caller's headers and adds a user agent and, for apps declaring a new enough platform version, a
 * Referer. buildResult collects headers, status and a body that parseBody shapes by the requested
 * response type. Binary and file results are written to the app cache by saveResponseToFile and
 * returned as internal URIs; the SDK instance given at construction supplies the context, package
 * info and level checks.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.request.upload.UploadRequestBody;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * request processor
 */
public class FetchRequestProcessor extends BaseRequestProcessor {
    public static final String TAG = "RequestProcessor"; // log flag
    public static final String USER_AGENT_HEADER = "user-agent";
    public static final String TEXT_PREFIX = "text/";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_JAVASCRIPT = "application/javascript";
    public static final String MIME_XML = "application/xml";
    public static final String MIME_TEXT_PLAIN = "text/plain; charset=utf-8";
    public static final String MIME_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String MIME_OCTET_STREAM = "application/octet-stream";

    /**
     * Response types that parseBody recognises after lower-casing; any other value falls back to
     * choosing by the response content type.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_JSON = "json";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_ARRAYBUFFER = "arraybuffer";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Minimum platform version an app must declare before addHeaders sends a Referer header.
     */
    public static final int MIN_VERSION_REFERER = 1073;
    public static final String HEADER_REFERER = "Referer";

    public static final String KEY_DATA = "data";
    public static final String KEY_HEADER = "header";
    public static final String KEY_STATUS_CODE = "statusCode";
    public static final String KEY_STATUS_TEXT = "statusText";
    /**
     * Can be null; addHeaders checks for that, and saving bodies to files works only when this is
     * a FastSDKInstance.
     */
    public final QASDKInstance sdkInstance;

    public FetchRequestProcessor(QASDKInstance instance) {
        sdkInstance = instance;
    }

    /**
     * build the result body
     *
     * @param type      response type
     * @param response  response
     * @return return fetch api result
     */
    public Result.Payload buildResult(String type, Response response) {
        Map<String, Object> data = new QAHashMap<>();

        Result.Payload payload;
        // A null response stands for a failed connection: the payload fails with code 203, data
        // holds the error text, and no header or status keys are added.
        if (null == response) {
            data.put(KEY_DATA, "ERR_CONNECT_FAILED");
            payload = Result.builder().fail(data, 203);
        } else {
            Headers headers = response.headers();
            JSONObject headseMap = new JSONObject();

            Set<String> seen = new HashSet<>();
            int len = headers.size();
            for (int i = 0; i < len; ++i) {
                // names already stored as a list of all their values
                String name = headers.name(i);
                if (seen.contains(name)) {
                    continue;
                }

                // a single header keeps its value, a repeated one gets the list of all its values
                if (headseMap.containsKey(name)) {
                    // Example: Set-Cookie arrives three times with a, b and c; the first entry
                    // stores "a", the second finds the key present and replaces it with the list
                    // [a, b, c] from values(name), and the third is skipped through seen.
                    seen.add(name);
                    headseMap.put(name, headers.values(name));
                } else {
                    headseMap.put(name, headers.value(i));
                }
            }
            data.put(KEY_HEADER, headseMap);
            data.put(KEY_STATUS_CODE, response.code());
            data.put(KEY_STATUS_TEXT, response.message());

            // A body that cannot be parsed still reports headers and status, but as a failure with
            // code 200 and a fixed error text in data.
            try {
                data.put(KEY_DATA, parseBody(type, response));
                payload = Result.builder().success(data);
            } catch (Exception exception) {
                FastLogUtils.eF(TAG, "FetchModule parseData failed.");
                FastLogUtils.print2Ide(Log.ERROR,
                        "FetchModule parseData failed.\n" + Log.getStackTraceString(exception));
                String strMsg = "{'err':'Data parse failed!'}";
                data.put(KEY_DATA, strMsg);
                payload = Result.builder().fail(data, 200);
            }
        }
        return payload;
    }

    public void applyMethod(Request.Builder builder, String url, String method,
                            JSONObject headers, Object data,
                            UploadRequestBody.ProgressListener uploadProgressListener)
            throws IllegalArgumentException,
            NullPointerException {
        // Matching is case sensitive, so lower-case names and unknown methods fall to the GET
        // default. POST, PUT, OPTIONS, TRACE and CONNECT send data as a body, while DELETE, HEAD
        // and GET put it in the query string; a null method throws NullPointerException from the
        // string switch.
        switch (method) {
            case "POST":
                builder.post(buildRequestBody(data, headers, uploadProgressListener));
                builder.url(url);
                break;
            case "OPTIONS":
            case "TRACE":
                builder.method(method, buildRequestBody(data, headers, uploadProgressListener));
                builder.url(url);
                break;
            case "DELETE":
                builder.delete();
                builder.url(appendQueryToUrl(url, data));
                break;
            case "HEAD":
                builder.head();
                builder.url(appendQueryToUrl(url, data));
                break;
            case "PUT":
                builder.put(buildRequestBody(data, headers, uploadProgressListener));
                builder.url(url);
                break;
            case "CONNECT":
                builder.method(method, buildRequestBody(data, headers, uploadProgressListener));
                builder.url(url);
                break;
            default:
                builder.get();
                builder.url(appendQueryToUrl(url, data));
                break;
        }
    }

    public final RequestBody buildRequestBody(Object data, JSONObject headers,
            UploadRequestBody.ProgressListener uploadProgressListener) throws JSONException, IllegalArgumentException {
        String body;
        byte[] arrayBuffer = null;
        // A Content-Type given by the caller always wins over the per-data-type defaults chosen
        // below.
        String contentType = getHeaderValue(headers, HEADER_CONTENT_TYPE);
        if (data instanceof JSONObject) {
            // A JSON object becomes JSON text or key=value pairs depending on the content type
            // (see serializeBody); with no content type it becomes pairs sent as form-urlencoded.
            body = serializeBody((JSONObject) data, contentType);
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_FORM_URLENCODED;
            }
        } else if (data instanceof String) {
            body = (String) data;
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_TEXT_PLAIN;
            }
        } else if (data instanceof JSONArray) {
            body = ((JSONArray) data).toJSONString();
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_JSON;
            }
        } else if (data instanceof byte[]) {
            body = null;
            arrayBuffer = (byte[]) data;
            // An empty byte array is rejected with IllegalArgumentException rather than sent as an
            // empty body.
            if (arrayBuffer.length == 0) {
                FastLogUtils.eF(TAG, "build request array buffer size out of memory");
                throw new IllegalArgumentException("fetch post body: array buffer size out of memory");
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_OCTET_STREAM;
            }
        } else {
            // Any other data, null included, gives an empty body that still carries the caller's
            // content type if one was set.
            body = null;
        }
        MediaType mediaType = null;
        if (!TextUtils.isEmpty(contentType)) {
            mediaType = MediaType.parse(contentType);
        }

        RequestBody requestBody;
        if (arrayBuffer == null) {
            requestBody = RequestBody.create(mediaType, body == null ? "" : body);
        } else {
            requestBody = RequestBody.create(mediaType, arrayBuffer);
        }
        // add upload listener if need
        if (uploadProgressListener != null) {
            return new UploadRequestBody(requestBody, uploadProgressListener);
        }
        return requestBody;
    }

    public final String appendQueryToUrl(String url, Object data) {
        String query = null;
        // A JSON object, or a string or UTF-8 byte array that parses to one, becomes key=value
        // pairs through toQueryString; other strings and bytes are appended as they are, and a
        // JSON array as its JSON text.
        if (data instanceof JSONObject) {
            query = toQueryString((JSONObject) data);
        } else if (data instanceof String) {
            Object json = null;
            // Text that is not valid JSON is not an error here; it is appended unchanged.
            try {
                json = JSON.parse((String) data);
            } catch (JSONException exception) {
                json = null;
            }
            if (json instanceof JSONObject) {
                query = toQueryString((JSONObject) json);
            } else {
                query = (String) data;
            }
        } else if (data instanceof JSONArray) {
            query = ((JSONArray) data).toJSONString();
        } else if (data instanceof byte[]) {
            // encode with utf-8
            String arrayBuffer = new String((byte[]) data, Charset.forName("UTF-8"));
            Object json = null;
            try {
                json = JSON.parse(arrayBuffer);
            } catch (JSONException exception) {
                json = null;
            }
            if (json instanceof JSONObject) {
                query = toQueryString((JSONObject) json);
            } else {
                query = arrayBuffer;
            }
        } else {
            query = null;
        }

        // An empty or missing query leaves the URL as it was.
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        String result;
        // Example: "/p?x=1" with {"a":"b c"} gives "/p?x=1&a=b+c", while "/p" gives "/p?a=b+c".
        if (url.contains("?")) {
            result = url + "&" + query;
        } else {
            result = url + "?" + query;
        }
        return result;
    }

    /**
     * add headers info
     *
     * @param builder builder
     * @param headers headers
     */
    public void addHeaders(Request.Builder builder, JSONObject headers) {
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        String userAgent = userAgentProvider.getUserAgent(sdkInstance);

        headers = HeaderUtils.normalize(headers);
        boolean hasUserAgent = false;
        // A key equal to user-agent, ignoring case, with a non-null value counts as the caller's
        // own user agent, so the default is added only when there is none; null keys and null
        // values are not sent.
        for (String key : headers.keySet()) {
            if (USER_AGENT_HEADER.equalsIgnoreCase(key) && headers.get(key) != null) {
                hasUserAgent = true;
            }
            if (key != null && headers.get(key) != null) {
                builder.addHeader(key, headers.getString(key));
            }
        }
        if (!hasUserAgent) {
            builder.addHeader(USER_AGENT_HEADER, userAgent);
        }

        Context ctx = null;
        // Without an instance there is no context, and then no Referer is added.
        if (sdkInstance != null) {
            ctx = sdkInstance.getContext();
        }
        FastAppInfo3 package16Info = AppContextHolder2.INSTANCE.getAppInfo();
        // The Referer is added only when app info and context exist and the app's minimum platform
        // version is at least MIN_VERSION_REFERER.
        if (package16Info == null
                || ctx == null
                || package16Info.getMinPlatformVersion() < MIN_VERSION_REFERER) {
            return;
        }
        int versionCode = package16Info.getVersionCode();
        String packageName = package16Info.getPackageName();
        String refererStringFormat = null;
        // A different format resource is used under the APK loader; either one is filled with the
        // package name and then the version code.
        if (QAEnvironment.isApkLoader()) {
            refererStringFormat = ctx.getResources().getString(R.string.referer_apk);
        } else {
            refererStringFormat = ctx.getResources().getString(R.string.referer_rpk);
        }
        // header() replaces any Referer already added from the caller's headers, unlike the
        // addHeader calls above.
        builder.header(HEADER_REFERER, String
                .format(Locale.ENGLISH, refererStringFormat, packageName, versionCode));
    }

    public final String getHeaderValue(JSONObject headers, String headerName) {
        if (headers == null || headerName == null) {
            return null;
        }
        // Only the exact name and its all-lower-case form are tried, so a key spelled CONTENT-TYPE
        // is not found; getString returns null when the key is absent.
        if (headers.containsKey(headerName)) {
            return headers.getString(headerName);
        }
        return headers.getString(headerName.toLowerCase(Locale.US));
    }

    public final String serializeBody(JSONObject object, String contentType) {
        String content = null;
        // JSON text is produced only when the content type contains application/json and the
        // instance passes the level check with 1030; otherwise pairs are built, and a failure
        // there yields null, which buildRequestBody sends as an empty body.
        if (contentType != null && contentType.toLowerCase(Locale.US).contains(MIME_JSON)
                && FastSDKInstance.isLevelSupported(sdkInstance, 1030)) {
            content = object.toJSONString();
        } else {
            try {
                content = toQueryString(object);
            } catch (Exception exception) {
                FastLogUtils.wF(TAG, exception);
                content = null;
            }
        }
        return content;
    }

    public final Object parseBody(String type, Response response) throws Exception {
        Object object;

        // A missing type is handled like an unknown one, and lower-casing lets JSON and json
        // select the same case.
        if (type == null) {
            type = "";
        }
        type = type.toLowerCase(Locale.US);

        ResponseBody body = response.body();
        // Without a body, arraybuffer yields an empty byte array and every other type an empty
        // string.
        if (body == null) {
            if (type.equals(TYPE_ARRAYBUFFER)) {
                object = new byte[0];
            } else {
                object = "";
            }
            return object;
        }
        switch (type) {
            case TYPE_FILE:
                FastSDKInstance instance = null;
                // A file result needs a FastSDKInstance with a package name; otherwise, or when no
                // file is written because the body is empty or saving fails, the result is an
                // empty string.
                if (sdkInstance instanceof FastSDKInstance) {
                    instance = (FastSDKInstance) sdkInstance;
                    if (TextUtils.isEmpty(instance.getPackageInfo().getPackageName())) {
                        FastLogUtils.eF("rpk is illegal, no package info.");
                        object = "";
                        return object;
                    }
                    File file = saveResponseToFile(instance, response);
                    if (file != null) {
                        object = FileUtils2
                                .toInternalUri(instance.getNativeBridge(), FileUtils2.getCanonicalPathOrNull(file));
                        return object;
                    }
                }
                object = "";
                break;
            case TYPE_JSON:
                String text = body.string();
                // A parse failure is rethrown as a new JSONException, which buildResult catches
                // and turns into a failed payload.
                try {
                    object = JSON.parseObject(text);
                } catch (JSONException exception) {
                    throw new JSONException("parse json error");
                }
                break;
            case TYPE_TEXT:
                object = body.string();
                break;
            case TYPE_ARRAYBUFFER:
                object = body.bytes();
                break;
            default:
                // Unknown types are settled by the response content type: text-like bodies come
                // back as strings, all others are saved as files.
                object = readBodyAsText(response, body.contentType());
                break;
        }
        return object;
    }

    public final String readBodyAsText(Response response, MediaType mediaType) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }

        Boolean isText = false;
        if (mediaType != null) {
            String type = mediaType.toString().toLowerCase(Locale.US);
            isText = type.startsWith(TEXT_PREFIX)
                    || type.contains(MIME_XML)
                    || type.contains(MIME_JSON)
                    || type.contains(MIME_JAVASCRIPT);
        }

        if (isText) {
            return body.string();
        }

        // Binary content takes the same file path as the file type and returns an internal URI, or
        // an empty string when no file is written.
        FastSDKInstance instance = null;
        if (sdkInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) sdkInstance;
            if (TextUtils.isEmpty(instance.getPackageInfo().getPackageName())) {
                FastLogUtils.eF(TAG, "rpk is illegal, no package info.");
                return "";
            }
            File file = saveResponseToFile(instance, response);
            if (file != null) {
                return FileUtils2.toInternalUri(instance.getNativeBridge(), FileUtils2.getCanonicalPathOrNull(file));
            }
        }
        return "";
    }

    public final File saveResponseToFile(FastSDKInstance instance, Response response) throws IOException {
        InputStream input = null;
        FileOutputStream outPut = null;
        // The body is copied in chunks of at most 2048 bytes.
        byte[] data = new byte[2048];
        int len = 0;
        File outFile = null;
        try {
            input = response.body().byteStream();
            // a file is only created when the body is not empty
            if ((len = input.read(data)) != -1) {
                // A unique suffix keeps two saves in the same millisecond from sharing one name.
                String fileName = "fetch_" + System.currentTimeMillis() + "_";
                // The extension comes from getFileExtension, and the file is placed in the cache
                // directory resolved for this instance.
                File file = File.createTempFile(fileName, "." + getFileExtension(response),
                    new FilePathResolver(instance).getCacheDir());
                if (file.exists()) {
                    outFile = file;
                    outPut = new FileOutputStream(file);
                    // The first chunk was already read to test for an empty body, so the do-while
                    // writes it before reading further.
                    do {
                        outPut.write(data, 0, len);
                    } while ((len = input.read(data)) != -1);

                    outPut.flush();
                } else {
                    throw new IOException("create file err!, path : " + file.getCanonicalPath());
                }
            }
        } catch (RuntimeException e) {
            // Any exception, including a failed file creation, ends in a null return instead of
            // propagating; only non-runtime ones are logged, and both streams are closed in
            // finally either way.
            outFile = null;
        } catch (Exception e) {
            outFile = null;
            FastLogUtils.eF(TAG, "getResData write file failed.");
        } finally {
            IoUtils5.closeQuietly(input);
            IoUtils5.closeQuietly(outPut);
        }

        return outFile;
    }

    public final String toQueryString(JSONObject object) throws JSONException {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = object.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // Pairs are joined with & in the object's key order; values are URL-encoded as UTF-8,
            // spaces becoming +, but keys are not encoded. Example: {"a":"x y","b":null} gives
            // "a=x+y&b=".
            if (builder.length() > 0) {
                builder.append('&');
            }
            String formValue = "";
            try {
                Object value = object.get(key);
                if (value != null) {
                    formValue = URLEncoder.encode(value.toString(), "utf-8");
                }
            } catch (Exception exception) {
                // A value that fails to encode is logged and sent as an empty value, so the key
                // still appears.
                FastLogUtils.eF(TAG, "parse " + key + " failed.");
            }
            builder.append(key).append('=').append(formValue);
        }
        return builder.toString();
    }
}
