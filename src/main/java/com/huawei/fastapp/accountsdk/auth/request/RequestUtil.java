/*
 * Builds authenticated JSON POST requests, sends them asynchronously through one shared OkHttp
 * client, and reports the timing and outcome of each request as a maintenance event.
 * getRequestWithAuth adds device info to the form, serializes it as the body, and puts the auth
 * info JSON into a header. It also records the send time under the auth info's request id in a
 * shared concurrent map. enqueue later reads the id back from that header, removes the start time
 * and reports the call before handing the result to the caller's callback, so only requests whose
 * id was recorded this way are reported. Other helpers cache the Android ID, read the service
 * domain from a bundled asset and generate request ids.
 */
package com.huawei.fastapp.accountsdk.auth.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.GsonUtils;
import com.huawei.fastapp.IoUtils2;
import com.huawei.fastapp.SettingsManager;
import com.huawei.fastapp.accountsdk.auth.SharePreferencesUtil;
import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;
import com.huawei.fastapp.accountsdk.auth.request.body.DeviceInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthService;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthType;
import com.huawei.fastapp.ascf.AtomicServiceProxyImpl;
import com.huawei.fastapp.ascf.IAnalyticsAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
    private static final String TAG = "QuickAppRequestUtil";

    public static final int DEFAULT_TIMEOUT = 6000;

    public static final String APPLICATION_JSON = "application/json";

    private static final String QC_AUTH_INFO = "QcAuthInfo";

    private static final String REQUEST_ID = "requestId";

    private static final String USERAGENT_SPLIT = "##";
    private static final String KEY_STORE_API = "StoreAPI";
    /**
     * 180000 ms is three minutes, the time a cached Android ID stays valid.
     */
    private static final long AID_TIMEOUT = 180000;
    /**
     * Maps request id to start time in epoch ms; written when a request is built and removed from
     * OkHttp callback threads, so a concurrent map is used.
     */
    private static Map<String, Long> sStartTimeMap = new ConcurrentHashMap<>();

    public static final String SERVICE_CONFIG_FILE = "quickapp_service.json";

    /**
     * One client is shared by every call, with 6000 ms connect, read and write timeouts.
     */
    private static final OkHttpClient CLIENT = buildHttpClient(DEFAULT_TIMEOUT);
    private static final Integer REQUEST_SUCCESS = 0;
    private static final Integer REQUEST_ERROR = -1;

    /**
     * The timeout is in milliseconds; TLS uses the SecureUtils socket factory, which limits the
     * cipher suites, together with its trust manager.
     */
    private static OkHttpClient buildHttpClient(int timeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SecureUtils.getSSLSocketFactory(), SecureUtils.getX509TrustManager())
                .addInterceptor(chain->{
                    Request request = chain.request();
                    Request newRequest = request.newBuilder().build();
                    return chain.proceed(newRequest);
                })
                .build();
    }

    /**
     * enqueue okHttpClient request
     *
     * @param request request to enqueue
     * @param callBack callback for the response
     **/
    public static void enqueue(Request request, Callback callBack) {
        // Responses are closed automatically once the callback returns.
        enqueue(request, callBack, true);
    }

    /**
     * Returns "" for a null context; otherwise returns the cached ID while it is non-empty and
     * younger than AID_TIMEOUT, and reads and re-caches it once it is older.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String androidId = SharePreferencesUtil.loadString("AID", "");
            long androidIdTime = SharePreferencesUtil.loadLong("AIDTime", 0);
            long currentTime = Calendar.getInstance().getTime().getTime();
            // Example: saved at time t, a read at t+100000 returns the cache, while a read at
            // t+200000 reads the setting again.
            if (!TextUtils.isEmpty(androidId) && ((currentTime - androidIdTime) < AID_TIMEOUT)) {
                return androidId;
            } else {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Time and value are saved together, so the next three minutes hit the cache.
                SharePreferencesUtil.saveLong("AIDTime", currentTime);
                SharePreferencesUtil.saveString("AID", androidId);
                return androidId;
            }
        } catch (Exception e) {
            FastLogUtils.i(TAG, "getAndroidId error: " + e.getMessage());
            // If the preferences fail, the setting is read directly and nothing is cached.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * get hostUrl
     *
     * @return String
     */
    public static String getHostUrl() {
        AssetManager am = ApplicationWrapper.e().c().getAssets();
        String json;
        try {
            InputStream is = am.open(SERVICE_CONFIG_FILE);
            // The nested finally closes the stream even when reading throws.
            try {
                json = IoUtils2.readString(is, "utf-8");
            } finally {
                IoUtils2.closeQuietly(is);
            }
        } catch (IOException IOe) {
            // A missing asset or a read error yields "", which falls through to the empty result
            // below.
            json = "";
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key or malformed JSON gives "".
                return jsonObject.optString("quickappService_domain", "");
            } catch (JSONException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * get the last three path segments of the url
     *
     * @return String
     */
    public static String getLastThreePathSegments(URL url) {
        if (url == null) {
            return "";
        }
        try {
            String path = url.getPath();
            return getPathString(path);
        } catch (Exception e) {
            return "unknown";
        }
    }

    @NonNull
    private static String getPathString(String path) {
        // Empty pieces from leading, trailing or doubled slashes are dropped; "/a/b//c/d/" becomes
        // [a, b, c, d] and then "b/c/d", and an empty path gives "".
        String[] segments = path.split("/");
        List<String> nonEmptySegments = new ArrayList<>();
        for (String segment : segments) {
            if (!segment.isEmpty()) {
                nonEmptySegments.add(segment);
            }
        }
        // Math.max keeps the start index at 0 when the path has fewer than three segments.
        List<String> lastThree = nonEmptySegments.subList(
                Math.max(0, nonEmptySegments.size() - 3),
                nonEmptySegments.size());
        return String.join("/", lastThree);
    }

    /**
     * build request id
     *
     * @return String
     */
    public static String getRequestID() {
        // Concatenates the year, a two-digit month and day, the current epoch milliseconds and a
        // random number from 1000 to 9999; month 3 and day 5 become "03" and "05".
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DATE);
        long time = date.getTime().getTime();
        String date1 =
            "" + year + ((month < 10) ? ("0" + month)
            : "" + month) + ((day < 10) ? ("0" + day)
            : "" + day) + time + (int) Math.floor((Math.random() * 9000) + 1000);
        return date1;
    }

    /**
     * set request info
     *
     * @param url is parameter
     * @param requestForm is parameter
     * @param <T> is parameter
     * @return Request
     */
    public static <T> Request getRequestWithAuth(String url, CommonRequest requestForm) {
        // Returns null without building anything when the agreement is unsigned; otherwise
        // delegates with session auth.
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            FastLogUtils.iF(TAG, "not agree protocol");
            return null;
        }

        return getRequestWithAuth(url, requestForm, QcAuthType.SESSION_AUTH);
    }

    /**
     * Produces "QuickAppCenterAndroid##<versionName>##<brand>##<model>".
     */
    private static String getUserAgent() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("QuickAppCenterAndroid").append(USERAGENT_SPLIT).append(BooleanParser.getVersionName(ApplicationWrapper.e().c())).append(USERAGENT_SPLIT).append(
                Build.BRAND).append(USERAGENT_SPLIT).append(Build.MODEL);
        return strBuffer.toString();
    }

    /**
     * Reports only when the QcAuthInfo header JSON has a non-empty requestId and a start time is
     * still stored for it.
     */
    private static void reportRequest(Request request, String statusCode, boolean isSuccess) {
        String authInfoString = request.header(QC_AUTH_INFO);
        if (TextUtils.isEmpty(authInfoString)) {
            return;
        }

        String requestId;
        try {
            JSONObject authInfoJson = new JSONObject(authInfoString);
            if (!authInfoJson.has(REQUEST_ID)) {
                return;
            }
            requestId = authInfoJson.optString(REQUEST_ID);
            if (TextUtils.isEmpty(requestId)) {
                return;
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG,"reportRequest catch JSONException: "+ e.getMessage());
            return;
        }

        // Removing the entry means each id is reported at most once.
        Long start = sStartTimeMap.remove(requestId);
        if (start == null) {
            return;
        }
        Long end = System.currentTimeMillis();
        // Only the last three path segments of the URL are sent.
        String urlPath = getLastThreePathSegments(request.url().url());

        Context context = ApplicationWrapper.e().c();

        IAnalyticsAdapter adapter = AtomicServiceProxyImpl.getInstance().getAnalyticsAdapter();
        // Without an adapter nothing is reported, but the start time has already been removed.
        if (adapter != null) {
            String packageName = context.getPackageName();
            String engineVersion = BooleanParser.getVersionName(context);
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("appType", "ascf");
            paramsMap.put("appPackageName", packageName);
            paramsMap.put("engineVersion", engineVersion);
            paramsMap.put("osVersion", Build.VERSION.RELEASE);
            paramsMap.put("model", Build.MODEL);
            paramsMap.put("userId", AccountInfo2.getInstance().getUserId());
            paramsMap.put("traceId", requestId);
            paramsMap.put("url", urlPath);
            paramsMap.put("method", request.method());
            paramsMap.put("startTS", String.valueOf(start));
            paramsMap.put("endTS", String.valueOf(end));
            paramsMap.put("time", String.valueOf(end - start));
            // On failure, httpCode and errorCode are both -1 and the description carries the
            // exception message; on success, httpCode is the status code and errorCode is 0.
            paramsMap.put("httpCode", String.valueOf(isSuccess ? statusCode : REQUEST_ERROR));
            paramsMap.put("errorCode", String.valueOf(isSuccess ? REQUEST_SUCCESS : REQUEST_ERROR));
            paramsMap.put("description", isSuccess ? "success" : statusCode);
            adapter.reportMaintenanceEvent(KEY_STORE_API, paramsMap, true);
        }
    }

    /**
     * enqueue okHttpClient request
     *
     * @param request request to enqueue
     * @param callback callback for the response
     * @param isAutoclose whether the response is closed after the callback
     **/
    public static void enqueue(Request request, final Callback callback, final boolean isAutoclose) {
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        CLIENT.newCall(request).enqueue(
            new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Reporting happens before the caller's callback, so the measured time
                    // excludes the callback's own work.
                    reportRequest(request, e.getMessage(), false);
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    String.format("onResponse isAutoclose: %s, hash: %s", isAutoclose, request.hashCode());
                    reportRequest(request, String.valueOf(response.code()), true);
                    if (isAutoclose) {
                        // try-with-resources closes the response after the callback returns or
                        // throws; when isAutoclose is false, the callback owns the response and
                        // must close it.
                        try (Response res = response) {
                            callback.onResponse(call, response);
                        } finally {
                            String.format("onResponse closed, hash: %s", request.hashCode());
                        }
                    } else {
                        callback.onResponse(call, response);
                    }
                }
            });
    }

    /**
     * get request info
     *
     * @param url is parameter
     * @param requestForm is parameter
     * @param qcAuthType is parameter
     * @return Request
     */
    public static Request getRequestWithAuth(String url, CommonRequest requestForm, QcAuthType qcAuthType) {
        // Callers must handle null, returned here when the agreement is unsigned and below when no
        // auth info can be built.
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            FastLogUtils.iF(TAG, "not agree protocol");
            return null;
        }
        FastLogUtils.i(TAG, "getRequestWithAuth start, qcAuthType = " + qcAuthType.getValue());
        // Device info is set on the caller's form before serialization so that it appears in the
        // body; the form is changed in place.
        requestForm.setDeviceInfo(new DeviceInfo(ApplicationWrapper.e().c()));
        RequestBody requestBody = RequestBody.create(MediaType.parse(APPLICATION_JSON), GsonUtils.toJson(requestForm));
        // Auth info is built from the same form, after the device info is set.
        QcAuthInfo authInfo = QcAuthService.buildAuthInfo(qcAuthType, requestForm);
        if (authInfo == null) {
            return null;
        }
        FastLogUtils.i(TAG, "requestid is " + authInfo.getRequestId());
        // The start time is taken when the request is built, so the reported time also covers any
        // wait before enqueue.
        sStartTimeMap.put(authInfo.getRequestId(), System.currentTimeMillis());
        Request request = new Request.Builder().url(url)
                .addHeader(QC_AUTH_INFO, GsonUtils.toJson(authInfo))
                .addHeader("User-Agent", getUserAgent())
                .post(requestBody)
                .build();
        return request;
    }
}
