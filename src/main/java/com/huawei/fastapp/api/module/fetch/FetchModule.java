/*
 * Implements the script-facing system.fetch call: it checks the options, turns them into an OkHttp
 * request, sends it asynchronously and hands a result payload back through a JS callback. fetch
 * drives the flow: it lazily builds mClient and the reporting domain list, checks input and URL
 * restrictions, then extractHeaders and buildRequest fill one Request.Builder, with the method
 * deciding whether data goes into the query string or the body. When OkHttp answers, buildPayload
 * gathers headers, status and data, and getResData converts the body by responseType into text,
 * parsed JSON, bytes or a cache-file URI. Failures at any stage go through handleFail with a
 * numeric code and a status text.
 */
package com.huawei.fastapp.api.module.fetch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.HttpClientConfigurator;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.NetworkInspectorInterceptor;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Module(name = "system.fetch", registerType = BatchMode.BATCH, globalRegistration = true)
public class FetchModule extends QAModule {
    private static final String TAG = "FetchModule";

    public static final String HEADER_KEY_REFERER = "Referer";

    protected static final String KEY_URL = "url";

    private static final String RESPONSETYPE_TEXT = "text";
    private static final String RESPONSETYPE_JSON = "json";
    private static final String RESPONSETYPE_ARRAYBUFFER = "arraybuffer";
    private static final String RESPONSETYPE_FILE = "file";
    protected static final String KEY_RESPONSETYPE = "responseType";
    private static final String KEY_DATA = "data";
    private static final String KEY_HEADER = "header";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_RETURN_CODE = "code";
    private static final String KEY_USER_AGENT = "user-agent";
    private static final String KEY_METHOD = "method";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    /**
     * The min platform version that support referer param.
     */
    private static final int MIN_PLATEFORM_SUPPORT_REFERER = 1073;

    private static final String STATUS_TEXT = "statusText";
    /**
     * Compared with the running platform version in getResData: at or above it a json response is
     * parsed with JSON.parse, below it with parseObject.
     */
    private static final int MIN_PLATFORM_SUPPORT_JSONARRAY = 1078;
    /**
     * Volatile builder derived from the shared HTTP client; initClient configures it and builds
     * mClient from it.
     */
    protected volatile OkHttpClient.Builder clientBuilder;
    /**
     * Refreshed on every extractHeaders call and sent only when the caller's headers carry no
     * user-agent value.
     */
    private String defaultUserAgent = null;
    /**
     * Hosts whose requests are passed to AppOperationReporter; stays null when no whitelist
     * provider exists, so fetch retries initDomainList on every call.
     */
    private List<String> domainList = null;
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_XML = "application/xml";
    private static final String CONTENT_TYPE_JAVASCRIPT = "application/javascript";
    private static final String CONTENT_TYPE_TEXT = "text/";
    private static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    private static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE_TEXT_PLAIN_UTF8 = "text/plain; charset=utf-8";
    /**
     * Built lazily by initClient on the first fetch and reused for all later requests of this
     * module instance.
     */
    protected OkHttpClient mClient;
    /**
     * Decides in fetch whether a URL is refused with code 202 before any request is built.
     */
    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    /**
     * Turns an OkHttp response into the callback payload: headers as a JSON object, the status
     * code, the status message and the body converted by getResData. A null response fails with
     * code 203 and ERR_CONNECT_FAILED; a body that cannot be converted fails with code 200 and an
     * error string in data, while headers and code are still included.
     */
    public Result.Payload buildPayload(String responseType, Response resp) {
        Map<String, Object> res = new QAHashMap<>();
        if (resp == null) {
            res.put(KEY_DATA, "ERR_CONNECT_FAILED");
            return Result.builder().fail(res, 203);
        }

        Headers headers = resp.headers();
        JSONObject headersJo = new JSONObject();
        // Names already turned into a list, so later repeats of that header are skipped instead of
        // overwriting the list.
        Set<String> multiValueHeaderKey = new HashSet<String>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String key = headers.name(i);
            if (multiValueHeaderKey.contains(key)) {
                // multi-value header
                continue;
            }

            // Example: Set-Cookie: a then Set-Cookie: b; the first pass stores "a", the second
            // finds the key, stores ["a","b"] and marks it, and a third Set-Cookie line is
            // skipped.
            if (headersJo.containsKey(key)) {
                // a header key with multiple values gets all of its values as a list
                multiValueHeaderKey.add(key);

                // convert prev header to List
                headersJo.put(key, headers.values(key));
            } else {
                // value(i) reads this exact header line rather than looking the name up again.
                headersJo.put(key, headers.value(i));
            }
        }
        res.put(KEY_HEADERS, headersJo);
        res.put(KEY_RETURN_CODE, resp.code());
        res.put(STATUS_TEXT, resp.message());

        // The body is converted last, so headers, code and status text are already in res when
        // conversion fails.
        try {
            res.put(KEY_DATA, getResData(responseType, resp));
            return Result.builder().success(res);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "FetchModule parseData failed.");
            FastLogUtils.print2Ide(Log.ERROR, "FetchModule parseData failed.\n" + Log.getStackTraceString(e));
            res.put(KEY_DATA, "{'err':'Data parse failed!'}");
            return Result.builder().fail(res, 200);
        } catch (OutOfMemoryError exception) {
            FastLogUtils.eF(TAG, "FetchModule parseData error.");
            FastLogUtils.print2Ide(Log.ERROR, "FetchModule parseData error.\n" + Log.getStackTraceString(exception));
            res.put(KEY_DATA, "{'err':'Data parse error!'}");
            return Result.builder().fail(res, 200);
        }
    }

    /**
     * Matches header names case-insensitively and returns the first content-type value in lower
     * case, parameters included; returns null when none is present.
     */
    private String getContentType(Response resp) {
        Set<String> names = resp.headers().names();
        Iterator<String> iterator = names.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if ("content-type".equalsIgnoreCase(name)) {
                return resp.header(name).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Picks the temp file extension: first from the content type through MimeTypeMap, then from
     * the request URL, and finally tmp. Example: image/png gives png; no content type and a URL
     * ending in /a.jpg gives jpg; neither gives tmp.
     */
    private String getFileEnd(Response resp) {
        String ext = null;
        String contentType = getContentType(resp);
        if (!TextUtils.isEmpty(contentType)) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        }
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(resp.request().url().toString());
        }

        if (TextUtils.isEmpty(ext)) {
            ext = "tmp";
        }
        return ext;
    }

    /**
     * Builds the body for POST, PUT, PATCH, OPTIONS, TRACE and CONNECT. A Content-Type header,
     * when given, wins; otherwise the data type picks a default: object as form-encoded, string as
     * UTF-8 plain text, array as JSON, byte array as octet-stream. Missing or other-typed data
     * gives an empty body.
     */
    private RequestBody buildRequestBody(@NonNull JSONObject optionObj, JSONObject headerObj) throws JSONException, IllegalArgumentException {
        RequestBody requestBody;
        // Tries the key exactly as written, then in lower case, so a header named content-type is
        // also found.
        String contentType = getDataIgnoreCase(headerObj, KEY_CONTENT_TYPE);
        byte[] byteArray = null;
        String dataStr = null;
        if (optionObj.containsKey(KEY_DATA)) {
            Object object = optionObj.get(KEY_DATA);
            if (object instanceof JSONObject) {
                // The header's type is passed so a JSON type can keep the object as JSON text; the
                // form default is applied only after the body is built.
                dataStr = getHttpBody((JSONObject) object, contentType);

                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_URLENCODED;
                }
            } else if (object instanceof String) {
                dataStr = (String) object;

                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_TEXT_PLAIN_UTF8;
                }
            } else if (object instanceof JSONArray) {
                dataStr = ((JSONArray) object).toJSONString();
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_JSON;
                }
            } else if (object instanceof byte[]) {

                byteArray = (byte[]) object;
                // An empty byte array raises IllegalArgumentException, which fetch reports as a
                // 202 param error and rethrows.
                if (byteArray.length == 0) {
                    FastLogUtils.eF(TAG, "build request array buffer size out of memory");
                    throw new IllegalArgumentException("fetch post body: array buffer size out of memory");
                }
                contentType = TextUtils.isEmpty(contentType) ? CONTENT_TYPE_STREAM : contentType;
            }
        }
        MediaType mediaType = null;
        // mediaType stays null when no type is known, e.g. no data and no header; the body is then
        // created without a Content-Type.
        if (!TextUtils.isEmpty(contentType)) {
            mediaType = MediaType.parse(contentType);
        }

        if (byteArray == null) {
            // A null dataStr, from missing or unhandled data, becomes an empty string so
            // POST-style methods still get a body object.
            requestBody = RequestBody.create(mediaType, dataStr == null ? "" : dataStr);
        } else {
            requestBody = RequestBody.create(mediaType, byteArray);
        }
        return requestBody;
    }

    /**
     * Parse object to resource data
     */
    private Object getResData(String responseType, Response resp) throws Exception {
        // A missing responseType becomes empty and reaches the default branch; matching ignores
        // case, so JSON and json behave the same.
        responseType = responseType == null ? "" : responseType;
        responseType = responseType.toLowerCase(Locale.US);
        ResponseBody responseBody = resp.body();
        // Without a body, arraybuffer gets an empty byte array and every other type an empty
        // string.
        if (responseBody == null) {
            return responseType.equals(RESPONSETYPE_ARRAYBUFFER) ? new byte[] {} : "";
        }
        switch (responseType) {
            case RESPONSETYPE_JSON:
                try {
                    String textRes = responseBody.string();
                    Object jo = null;
                    // Newer platforms use JSON.parse, which also accepts a top-level array or
                    // plain value; older ones use parseObject, which returns a JSON object.
                    if (PackageInfoUtils.isVersionAtLeast(MIN_PLATFORM_SUPPORT_JSONARRAY)) {
                        jo = JSON.parse(textRes);
                    } else {
                        jo = JSON.parseObject(textRes);
                    }
                    setResponseSize(responseBody.toString().length());
                    return jo;
                } catch (JSONException jsonException) {
                    throw new JSONException("parse json error");
                } catch (OutOfMemoryError outOfMemoryError) {
                    throw new OutOfMemoryError("parse text OutOfMemoryError");
                }
            case RESPONSETYPE_TEXT:
                try {
                    String textRes = responseBody.string();
                    setResponseSize(textRes.length());
                    return textRes;
                } catch (OutOfMemoryError outOfMemoryError) {
                    throw new OutOfMemoryError("parse text OutOfMemoryError");
                }
            case RESPONSETYPE_ARRAYBUFFER:
                // bytes() reads the whole body into memory and closes it.
                return resp.body().bytes();
            case RESPONSETYPE_FILE:
                // Writes the body to the app cache and returns an internal URI for it; without a
                // package name, or when no file is produced, the body is closed and an empty
                // string returned.
                if (mQASDKInstance instanceof FastSDKInstance) {
                    FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
                    if (TextUtils.isEmpty(instance.getPackageInfo().getPackageName())) {
                        FastLogUtils.eF("rpk is illegal, no package info.");
                        responseBody.close();
                        return "";
                    }
                    File tmpFile = getTmpFile(instance, resp);
                    if (tmpFile != null) {
                        return FileUtils2.toInternalUri(
                            ((FastSDKInstance) mQASDKInstance).getNativeBridge(), FileUtils2.getCanonicalPathOrNull(tmpFile));
                    }
                }
                responseBody.close();
                return "";
            default:
                // Any other responseType, including none, lets the body's own content type decide.
                return getResDefault(resp, responseBody.contentType());
        }
    }

    private String getResDefault(Response resp, okhttp3.MediaType contentType) throws IOException {
        ResponseBody responseBody = resp.body();
        Boolean isTextContent = false;
        if (responseBody == null) {
            return "";
        }
        if (contentType != null) {
            String mediaType = contentType.toString().toLowerCase(Locale.US);
            isTextContent = mediaType.startsWith(CONTENT_TYPE_TEXT) || mediaType.contains(CONTENT_TYPE_XML) || mediaType.contains(CONTENT_TYPE_JSON)
                || mediaType.contains(CONTENT_TYPE_JAVASCRIPT);
        }
        if (isTextContent) {
            setResponseSize(responseBody.toString().length());
            return responseBody.string();
        }

        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            if (TextUtils.isEmpty(instance.getPackageInfo().getPackageName())) {
                FastLogUtils.eF(TAG, "rpk is illegal, no package info.");
                return "";
            }
            File tmpFile = getTmpFile(instance, resp);
            if (tmpFile != null) {
                return FileUtils2.toInternalUri(
                    ((FastSDKInstance) mQASDKInstance).getNativeBridge(), FileUtils2.getCanonicalPathOrNull(tmpFile));
            }
        }
        return "";
    }

    /**
     * Reads the first 2048-byte chunk before creating anything, so an empty body never creates a
     * file and returns null. The name is "fetch_" plus the current milliseconds, a unique suffix
     * and an extension, e.g. fetch_1700000000000_123.png. If the file cannot be created, the
     * IOException is caught below and only logged, and null is returned. A write that fails
     * midway deletes the partial file and also returns null. Runtime exceptions still propagate
     * to the caller.
     */
    private File getTmpFile(FastSDKInstance instance, Response resp) throws IOException {
        FileOutputStream fos = null;
        InputStream stream = null;
        File tmpFile = null;
        try {
            stream = resp.body().byteStream();
            byte[] bytes = new byte[2048];
            int count = 0;
            count = stream.read(bytes);
            if (count != -1) {
                // createTempFile needs a prefix of at least three characters, which this prefix
                // always meets.
                String fileName = "fetch_" + System.currentTimeMillis() + "_";
                File cacheDir = new FilePathResolver(instance).getCacheDir();
                tmpFile = File.createTempFile(fileName, "." + getFileEnd(resp), cacheDir);
                if (tmpFile.exists()) {
                    fos = new FileOutputStream(tmpFile);
                    long length = 0;
                    // The first chunk was read before the loop, so each pass writes the pending
                    // chunk and then reads the next; length sums every written byte.
                    do {
                        length += count;
                        fos.write(bytes, 0, count);
                        count = stream.read(bytes);
                        if (count == -1) {
                            fos.flush();
                            setResponseSize(length);
                            break;
                        }
                    } while (true);
                } else {
                    String canonicalPath = tmpFile.getCanonicalPath();
                    tmpFile = null;
                    throw new IOException("create file err!, path : " + canonicalPath);
                }
            }
        } catch (RuntimeException exception) {
            throw exception;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getResData write file failed.");
            if (tmpFile != null) {
                tmpFile.delete();
                tmpFile = null;
            }
        } finally {
            // Both streams are closed on every path; closing the body stream also releases the
            // response.
            IoUtils5.closeQuietly(stream);
            IoUtils5.closeQuietly(fos);
        }
        return tmpFile;
    }

    /**
     * Accepts the options only when they contain a non-empty url. Otherwise it reports code 202
     * with ERR_INVALID_REQUEST to the callback, raises a render error in restriction mode, and
     * returns false so fetch stops.
     */
    public boolean checkInput(JSONObject optionObj, JSCallback callback) {
        if (optionObj != null) {
            String url = optionObj.getString(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                return true;
            } else {
                FastLogUtils.wF(TAG, "You should specify an url");
            }
        }
        if (callback != null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            callback.invoke(Result.builder().fail(map, 202));
            if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()
                && mQASDKInstance instanceof FastSDKInstance) {
                ((FastSDKInstance) mQASDKInstance).onRenderError("202", "ERR_INVALID_REQUEST");
            }
        }
        return false;
    }

    /**
     * Runs off the UI thread and returns before any response arrives; the callback fires later
     * from an OkHttp thread with either buildPayload's result or a handleFail payload.
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.fetch")
    public void fetch(JSONObject optionObj, final JSCallback callback) {
        FastLogUtils.iF(TAG, "invoke fetch.fetch()");

        // Client and domain list are created before input is checked, so even an invalid first
        // call initialises them.
        if (mClient == null) {
            initClient();
        }
        if (domainList == null) {
            initDomainList();
        }
        final int hash = hashCode();
        if (!checkInput(optionObj, callback)) {
            FastLogUtils.eF(TAG, "fetch err, invalid param.");
            return;
        }
        Context context = mQASDKInstance.getContext();
        // Lack of network is only logged; the request still goes out and a connection failure
        // arrives later through onFailure.
        boolean isNetWorkConnected = DeviceInfoUtil3.isNetworkAvailable(context);
        if (!isNetWorkConnected) {
            FastLogUtils.wF(TAG, "net work is not available");
        }
        boolean isTraceBegun = false;
        try {
            final String urlString = optionObj.getString(KEY_URL);
            // Restricted URLs stop here with code 202, before tracing begins, so no trace section
            // needs closing.
            if (domainRestrictHelper.isUrlRestricted(urlString, 1)) {
                handleFail(callback, 202, "url is not supported.");
                FastLogUtils.iF(TAG, "fetch url is not supported: " + urlString);
                return;
            }
            // An unparsable string throws MalformedURLException, a checked exception that the
            // second catch reports as a 202 param error.
            URL url = new URL(urlString);
            String host = url.getHost();
            String path = url.getPath();
            // Only hosts on the configured list are reported, together with the URL path.
            if (domainList != null && !domainList.isEmpty() && domainList.contains(host)) {
                AppOperationReporter.getInstance().reportThirdAdStaticAsync(mQASDKInstance.getContext(), host, path);
            }

            // isTraceBegun records that this section is open, so the catch blocks close it only
            // when it was begun.
            Trace.beginSection("fetch " + urlString.hashCode());
            isTraceBegun = true;
            final JSONObject headerObj = getHeaders(optionObj);

            final String responseType = optionObj.getString(KEY_RESPONSETYPE);

            Request.Builder builder = new Request.Builder();
            // Adds the caller's headers, a default user agent when none was given, and a Referer;
            // buildRequest then sets method, URL and body, reading the content type from the same
            // header object.
            extractHeaders(headerObj, builder);
            FastLogUtils.iF(TAG, "begin to generate http request");
            buildRequest(builder, optionObj, headerObj, urlString);
            Request request = builder.build();
            FastLogUtils.iF(TAG, "The HTTP request body has been constructed. ready to send");

            final long startTime = SystemClock.elapsedRealtime();
            okhttp3.Callback httpCallBack = new Callback() {
                // Called when the request could not complete, such as on a timeout or unreachable
                // host; the script gets code 200 and a status text naming the exception class,
                // e.g. fetch failed:java.net.SocketTimeoutException.
                @Override
                public void onFailure(Call call, IOException e) {
                    String errorInfo = "fetch failed:" + e.getClass().getName();
                    FastLogUtils.eF(TAG, "fetch failed: " + e.getMessage());
                    FastLogUtils.print2Ide(Log.ERROR, "fetch failed: " + e.getMessage());
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (biNormAdapter != null) {
                            biNormAdapter.reportNetworkRequestResult(mQASDKInstance.getContext(),
                                JumpConstants.resolvePackageName(mQASDKInstance),
                                JumpConstants.getPagePath2(mQASDKInstance),
                                -1001, e.getMessage());
                        }
                    }
                    handleFail(callback, 200, errorInfo);
                }

                // Every HTTP status, 4xx and 5xx included, arrives here and reaches the script as
                // a success payload carrying that code, unless body conversion fails.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Trace.beginSection("fetch new callback onResponse()");

                    if (response != null) {
                        if (mQASDKInstance instanceof FastSDKInstance) {
                            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                            if (biNormAdapter != null) {
                                biNormAdapter.reportNetworkRequestResult(mQASDKInstance.getContext(),
                                    JumpConstants.resolvePackageName(mQASDKInstance),
                                    JumpConstants.getPagePath2(mQASDKInstance),
                                    response.code(), null);
                            }
                        }
                    }
                    // buildPayload reads the body; with no callback nothing would, so the response
                    // is closed here to release its connection.
                    if (callback != null) {
                        Result.Payload payload = buildPayload(responseType, response);
                        callback.invoke(payload);
                    } else {
                        FastLogUtils.wF(TAG, "The call back is null, cannot report to js");
                        if (response != null) {
                            response.close();
                        }
                    }
                    Trace.endSection();
                }
            };
            // enqueue hands the call to OkHttp's dispatcher and returns at once; the trace section
            // ends here, not when the response arrives.
            mClient.newCall(request).enqueue(httpCallBack);
            PerformanceMenuManager.getInstance().onFetchEvent();
            FastLogUtils.iF(TAG, "handle fetch completed");
            Trace.endSection();
        } catch (RuntimeException error) {
            if (isTraceBegun) {
                Trace.endSection();
            }
            FastLogUtils.eF(TAG, "buildRequestBody failed:" + "Runtime exception");
            FastLogUtils.print2Ide(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(error));
            handleFail(callback, 202, "param error.");
            throw error;
        } catch (Exception error) {
            if (isTraceBegun) {
                Trace.endSection();
            }
            FastLogUtils.eF(TAG, "buildRequestBody failed:" + error.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(error));
            handleFail(callback, 202, "param error.");
        }
    }

    /**
     * Copies each non-null header from the options with addHeader, which appends rather than
     * replaces. A user-agent with a non-null value suppresses the default one. A Referer from the
     * running app's package name and version code is then set, only when app info and a context
     * exist and the app's minimum platform version reaches MIN_PLATEFORM_SUPPORT_REFERER.
     */
    public void extractHeaders(JSONObject headObj, Request.Builder builder) {
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        defaultUserAgent = userAgentProvider.getUserAgent(mQASDKInstance);
        boolean isAssignUserAgent = false;
        JSONObject lcHeaderObj = HeaderUtils.normalize(headObj);
        for (String key : lcHeaderObj.keySet()) {
            // The match ignores case, so User-Agent or USER-AGENT count as supplied.
            if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                if (!(lcHeaderObj.get(key) == null)) {
                    isAssignUserAgent = true;
                }
            }
            if (key != null) {
                if (lcHeaderObj.get(key) != null) {
                    // getString turns non-string values into text, so a numeric value such as 5 is
                    // sent as 5.
                    builder.addHeader(key, lcHeaderObj.getString(key));
                }
            }
        }
        if (!isAssignUserAgent) {

            // add default, if you assign it, will not to add
            builder.addHeader(KEY_USER_AGENT, defaultUserAgent);
        }

        Context context = null;
        if (mQASDKInstance != null) {
            context = mQASDKInstance.getContext();
        }
        FastAppInfo3 fastAppInfo3 = AppContextHolder2.INSTANCE.getAppInfo();
        if (fastAppInfo3 == null || context == null || fastAppInfo3.getMinPlatformVersion() < MIN_PLATEFORM_SUPPORT_REFERER) {
            return;
        }

        int versionCode = fastAppInfo3.getVersionCode();
        String pakcageName = fastAppInfo3.getPackageName();
        String urlResourceName = null;
        // The format string comes from one of two string resources, chosen by whether the app runs
        // in the APK loader; it takes the package name and version code as arguments.
        if (QAEnvironment.isApkLoader()) {
            urlResourceName = context.getResources().getString(1897005935);
        } else {
            urlResourceName = context.getResources().getString(1897005934);
        }
        String referer = String.format(Locale.ENGLISH, urlResourceName, pakcageName, versionCode);
        // header replaces any Referer already added, including one from the caller's options.
        builder.header(HEADER_KEY_REFERER, referer);

    }

    /**
     * Get header
     */
    public JSONObject getHeaders(JSONObject optionObj) {
        // Returns null when the header option is missing or cannot be read as a JSON object; the
        // failure is only logged.
        JSONObject headerObj = null;
        try {
            headerObj = optionObj.getJSONObject(KEY_HEADER);
        } catch (JSONException jsonException) {
            FastLogUtils.eF(TAG, "can not obtain head argument, can not be case to json object");
        }
        return headerObj;
    }

    /**
     * Only two spellings are tried: the key as given and its lower-case form. Example: for
     * Content-Type, a header named CONTENT-TYPE is not found and null is returned.
     */
    private String getDataIgnoreCase(JSONObject jsonObject, String key) {
        if (jsonObject != null && key != null) {
            if (jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            } else {
                return jsonObject.getString(key.toLowerCase(Locale.US));
            }
        }

        return null;
    }

    /**
     * With a JSON content type and a supported platform level, the object is sent as JSON text;
     * otherwise it is form-encoded. Example: {"a":1} gives {"a":1} under application/json and a=1
     * without it. An encoding failure is logged and yields null, which becomes an empty body.
     */
    private String getHttpBody(JSONObject jsonObject, String contentType) {
        String body = null;
        if (contentType != null
            && contentType.toLowerCase(Locale.US).contains(CONTENT_TYPE_JSON)) {
            if (FastSDKInstance.isLevelSupported(mQASDKInstance, 1030)) {
                // JSON content type: send the object as JSON text
                body = jsonObject.toJSONString();
                return body;
            }
        }
        try {
            body = jsonObject2String(jsonObject);
        } catch (Exception exception) {
            FastLogUtils.wF(TAG, exception);
        }
        return body;
    }

    /**
     * Upper-cases the method so post and POST match; a missing method becomes GET, and an unknown
     * name falls into buildRequest's default branch and is sent as GET.
     */
    private String getMethod(JSONObject optionObj) {
        String method = optionObj.getString(KEY_METHOD);
        if (method != null) {
            method = method.toUpperCase(Locale.US);
            FastLogUtils.iF(TAG, "get method from optionsObj:method" + method);
        } else {
            FastLogUtils.iF(TAG, "get method from optionsObj, method is null");
            method = "GET";
        }
        return method;
    }

    private void setResponseSize(long length) {
    }

    /**
     * Form-encodes an object as key=value pairs joined by &, in the object's key order, encoding
     * values as UTF-8 and leaving keys as they are. A null or failing value becomes empty.
     * Example: {"q":"a b","n":null} gives q=a+b&n=.
     */
    private String jsonObject2String(JSONObject jsonObject) throws JSONException {
        StringBuilder string = new StringBuilder();
        for (String key : jsonObject.keySet()) {
            if (string.length() > 0) {
                string.append('&');
            }
            String value = "";
            try {
                Object objVal = jsonObject.get(key);
                if (objVal != null) {
                    value = URLEncoder.encode(objVal.toString(), "utf-8");
                }
            } catch (Exception exception) {
                FastLogUtils.eF(TAG, "parse " + key + " failed.");
            }
            string.append(key);
            string.append('=');
            string.append(value);
        }
        return string.toString();
    }

    private String buildUrl(String url, JSONObject optionObj) throws UnsupportedEncodingException {
        if (!optionObj.containsKey(KEY_DATA)) {
            return url;
        }
        Object object = optionObj.get(KEY_DATA);
        String dataStr = null;
        if (object instanceof JSONObject) {
            dataStr = jsonObject2String((JSONObject) object);
        } else if (object instanceof String) {
            Object jsonObj = null;
            // If parsing fails or yields something other than an object, the raw string is
            // appended unchanged.
            try {
                jsonObj = JSON.parse((String) object);
            } catch (JSONException jsonException) {
            }
            if (jsonObj instanceof JSONObject) {
                dataStr = jsonObject2String((JSONObject) jsonObj);
            } else {
                dataStr = (String) object;
            }
        } else if (object instanceof JSONArray) {
            dataStr = ((JSONArray) object).toJSONString();
        } else if (object instanceof byte[]) {
            // Bytes are decoded as UTF-8; a JSON object inside is form-encoded, otherwise the
            // decoded text is appended.
            dataStr = new String((byte[]) object, Charset.forName("UTF-8"));
            Object dataObj = null;
            try {
                dataObj = JSON.parse(dataStr);
            } catch (JSONException jsonException) {
            }
            if (dataObj instanceof JSONObject) {
                dataStr = jsonObject2String((JSONObject) dataObj);
            }
        }
        // Empty data, such as an empty object or string, leaves the URL untouched.
        if (TextUtils.isEmpty(dataStr)) {
            return url;
        }
        if (url.contains("?")) {
            url = url + "&" + dataStr;
        } else {
            url = url + "?" + dataStr;
        }
        return url;
    }

    /**
     * Sends a failure payload with errorInfo as statusText and the given code; in restriction
     * execution mode it also raises a render error on the instance with the same code and text.
     */
    public void handleFail(final JSCallback callback, int errorCode, String errorInfo) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put(STATUS_TEXT, errorInfo);
            callback.invoke(Result.builder().fail(map, errorCode));
            if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()
                && mQASDKInstance instanceof FastSDKInstance) {
                ((FastSDKInstance) mQASDKInstance).onRenderError(errorCode + "", errorInfo);
            }
        } else {
            FastLogUtils.wF(TAG, "report js call back failed, call back is null");
        }
    }

    /**
     * Starts from the shared client's newBuilder, so settings added here apply only to this
     * module's client while OkHttp keeps sharing its connection pool and dispatcher.
     */
    public void initClientBuilder() {
        clientBuilder = HttpClientManager.getInstance().getClient().newBuilder();
    }

    /**
     * Reuses clientBuilder when present, applies per-instance configuration, adds the network
     * inspector interceptor when available, and builds mClient.
     */
    public void initClient() {
        if (clientBuilder == null) {
            initClientBuilder();
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            clientBuilder = HttpClientConfigurator.getInstance().configure(clientBuilder, (FastSDKInstance) mQASDKInstance);
        } else {
            clientBuilder = HttpClientConfigurator.getInstance().configure(clientBuilder, null);
        }

        if (NetworkInspectorInterceptor.isInspectorAvailable()) {
            clientBuilder.addNetworkInterceptor(new NetworkInspectorInterceptor());
        }

        mClient = clientBuilder.build();
    }

    /**
     * Loads hosts from the whitelist provider and appends three values read from an asset config
     * file; with no provider, or a null list, nothing is added and the list stays null.
     */
    private void initDomainList() {
        IFastAppWhiteList iFastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
        if (iFastAppWhiteList != null) {
            domainList = iFastAppWhiteList.getThirdAdDomainList(mQASDKInstance.getContext());
        }
        if (domainList != null) {
            domainList.add(AssetReader.getConfigValue(mQASDKInstance.getContext(), "fast_sdk_server_config.json", "baiduUrl1"));
            domainList.add(AssetReader.getConfigValue(mQASDKInstance.getContext(), "fast_sdk_server_config.json", "baiduUrl2"));
            domainList.add(AssetReader.getConfigValue(mQASDKInstance.getContext(), "fast_sdk_server_config.json", "kuaishouUrl"));
        }
    }

    /**
     * Sets method, URL and body. HEAD, DELETE, GET and unknown methods carry data in the query
     * through buildUrl; POST, PUT, PATCH, OPTIONS, TRACE and CONNECT carry it in a body from
     * buildRequestBody, with the URL unchanged.
     */
    public void buildRequest(Request.Builder builder, JSONObject optionObj,
                             JSONObject headerObj, String url) throws UnsupportedEncodingException, IllegalArgumentException, NullPointerException {
        String method = getMethod(optionObj);
        switch (method) {
            case "HEAD":
                builder.head();
                url = buildUrl(url, optionObj);
                builder.url(url);
                break;
            case "POST":
                builder.post(buildRequestBody(optionObj, headerObj));
                builder.url(url);
                break;
            case "PUT":
                builder.put(buildRequestBody(optionObj, headerObj));
                builder.url(url);
                break;
            case "PATCH":
                builder.patch(buildRequestBody(optionObj, headerObj));
                builder.url(url);
                break;
            case "OPTIONS":
            case "TRACE":
            case "CONNECT":
                // OPTIONS, TRACE and CONNECT go through the generic method call, always with a
                // body, even an empty one.
                builder.method(method, buildRequestBody(optionObj, headerObj));
                builder.url(url);
                break;
            case "DELETE":
                builder.delete();
                url = buildUrl(url, optionObj);
                builder.url(url);
                break;
            default:
                builder.get();
                url = buildUrl(url, optionObj);
                builder.url(url);
                break;
        }
    }
}
