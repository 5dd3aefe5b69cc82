/*
 * Asks a push token server for tokens for quick-app packages and tells it to cancel them, over
 * JSON POST requests. Each public method builds a JSON body, gets the Application from
 * QuickAppCommon, builds the server base URL, posts to an apply or cancel path and parses the
 * "rets" array in the reply. Both request bodies carry the same agentVersion string and a phone
 * type read from a system property. No mutable state is shared, since every member is static and
 * each call does its own work.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.hwpush.token.AppTokenInfo;
import com.huawei.fastapp.app.helper.StreamUtils;
import com.huawei.fastapp.runtime.QuickAppCommon;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * PushToken请求接口类
 *
 */
public class PushTokenRequest {
    private static final String LOG_TAG = "PushRequest";

    // 路径
    private static final String BASE_PATH = "/PushTokenServer/v1/pushtoken/";
    private static final String APPLY_PATH = BASE_PATH + "fastApply";
    private static final String CANCEL_PATH = BASE_PATH + "fastCancel";


    /**
     * 请求推送服务地址
     * @param pushToken 推送服务返回的token
     * @param pkgNames 轻应用包名
     *  */
    public static List<AppTokenInfo> applyPushTokens(String pushToken, String... pkgNames) {
        // 构造请求参数
        JSONObject requestParams = new JSONObject();
        requestParams.put("token", pushToken);
        requestParams.put("mPkgName", "com.huawei.fastapp");
        JSONArray pkgsJsons = new JSONArray();
        // Null package names are dropped, so the server may get fewer names than were passed, or
        // an empty array.
        for (String pkg : pkgNames) {
            if (pkg != null) {
                pkgsJsons.add(pkg);
            }
        }
        requestParams.put("pkgNames", pkgsJsons);
        requestParams.put("agentVersion", String.valueOf(20502300));
        requestParams.put("phoneType", getPhoneType());

        // When there is no Application, the method returns an empty list before any network call
        // is made, because the server URL needs a Context.
        Application application = QuickAppCommon.INSTANCE.getApplication();
        if (application == null) {
            return Collections.emptyList();
        }

        String serverUrl = buildServerUrl(application);
        // 请求跟进返回结果进行处理
        String resultStr = postJson(serverUrl + APPLY_PATH, requestParams.toJSONString());
        return parseApplyResult(resultStr);
    }

    /**
     * A null or malformed reply, or one without "rets", throws inside the try block. The tokens
     * parsed so far are then returned, which is an empty list when nothing was parsed.
     */
    private static List<AppTokenInfo> parseApplyResult(String resultStr) {
        List<AppTokenInfo> tokens = new ArrayList<>();
        try {
            // 解析返回结果
            JSONObject resultJson = JSON.parseObject(resultStr);
            JSONArray ret = resultJson.getJSONArray("rets");
            int len = ret.size();
            // 解析联盟返回的token
            for (int i = 0; i < len; i++) {
                JSONObject tokenJson = ret.getJSONObject(i);
                String token = tokenJson.getString("token");
                String pkgName = tokenJson.getString("pkgName");
                // The timestamp is taken at parse time for each entry, not from the server reply.
                tokens.add(new AppTokenInfo(pkgName, token, System.currentTimeMillis()));
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "parse rpk token result exception");
        }
        return tokens;
    }

    /**
     * 取消推送服务
     * @param appTokenInfos 请求参数
     *  */
    public static boolean cancelPushTokens(AppTokenInfo... appTokenInfos) {
        // 构造请求参数
        JSONObject requestParams = new JSONObject();
        JSONArray pkgsJsons = new JSONArray();
        // Null entries are skipped. Each remaining token is sent as a {pkgName, token} object in
        // the "tokens" array.
        for (AppTokenInfo appToken : appTokenInfos) {
            if (appToken != null) {
                JSONObject params = new JSONObject();
                params.put("pkgName", appToken.getPackageName());
                params.put("token", appToken.getToken());
                pkgsJsons.add(params);
            }
        }
        requestParams.put("tokens", pkgsJsons);
        requestParams.put("agentVersion", String.valueOf(20502300));
        requestParams.put("phoneType", getPhoneType());

        Application application = QuickAppCommon.INSTANCE.getApplication();
        if (application == null) {
            return false;
        }
        String serverUrl = buildServerUrl(application);
        // 请求跟进返回结果进行处理
        String resultStr = postJson(serverUrl + CANCEL_PATH, requestParams.toJSONString());

        return parseCancelResult(resultStr);
    }

    /**
     * The result starts as true, so an empty "rets" array counts as success. Null entries are
     * skipped, any entry whose "ret" is not 0 makes the result false, and any exception returns
     * false.
     */
    private static boolean parseCancelResult(String resultStr) {
        boolean cancelSuccess = true;
        try {
            // 解析返回结果
            JSONObject resultJson = JSON.parseObject(resultStr);
            JSONArray ret = resultJson.getJSONArray("rets");
            int len = ret.size();
            for (int i = 0; i < len; i++) {
                JSONObject tokenJson = ret.getJSONObject(i);
                if (tokenJson == null) {
                    continue;
                }
                int resCode = tokenJson.getIntValue("ret");
                if (!cancelSuccess || resCode != 0) {// 0 成功， 其它失败
                    cancelSuccess = false;
                }
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "parse resultStr exception");
            return false;
        }
        return cancelSuccess;
    }

    /**
     * Returns the reply body only when the status is HTTP 200. A non-200 status, a connection that
     * is not HTTP, or any exception gives null, and the parse methods then treat null as failure.
     */
    private static String postJson(String urlStr, String body) {
        URL url;
        InputStreamReader reader = null;
        InputStream is = null;

        String result = null;
        OutputStream os = null;
        try {
            // 新建连接对象
            url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection urlConnection = (HttpURLConnection) conn;
                // SSL settings are applied only to HTTPS connections, before the request is
                // configured.
                if (urlConnection instanceof HttpsURLConnection) {
                    com.huawei.fastapp.commons.ssl.SSLSettings.initConnectionSsl((HttpsURLConnection) urlConnection);
                }

                // 设置发送参数
                byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // The fixed length must be the UTF-8 byte count, not the string length. For
                // example, one Chinese character is one char but three bytes.
                urlConnection.setFixedLengthStreamingMode(bytes.length);
                os = urlConnection.getOutputStream();
                os.write(bytes);
                os.flush();

                // 接收返回值
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder outputSb = new StringBuilder();
                    char[] outputBuf = new char[512];
                    int outputLen;
                    is = urlConnection.getInputStream();

                    reader = new InputStreamReader(is, "UTF-8");

                    while ((outputLen = reader.read(outputBuf)) != -1) {
                        outputSb.append(outputBuf, 0, outputLen);
                    }
                    // Each stream is set to null after it is closed here, so the finally block
                    // skips it and does not close it twice.
                    closeQuietly(os);
                    os = null;
                    closeQuietly(is);
                    is = null;
                    closeQuietly(reader);
                    reader = null;
                    result = outputSb.toString();
                }
            } else {
                FastAppLog.error(LOG_TAG, "connection can not cast to HttpURLConnection");
            }
        } catch (Exception e) {
            // The failure is not logged, so callers see only a null result.
            result = null;
        } finally {
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(reader);
        }

        return result;
    }

    /**
     * Close errors are logged and not thrown, so closing never hides the result that was already
     * read.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }

        } catch (IOException ioe) {
            FastAppLog.error("close error");
        }
    }

    private static String buildServerUrl(Context context) {
        //获取服务器地址
        com.huawei.fastapp.commons.config.FastServer.initGrs(context);
        String serverUrl = com.huawei.fastapp.commons.config.FastServer.getPushUrl();

        //用于生成下发token的belongid
        final String belongId = HwPushTool.INSTANCE.getAppToken("belong_id");

        FastAppLog.debug(LOG_TAG, "belongId is " + belongId);
        if (belongId != null) {
            serverUrl = serverUrl.replaceFirst("\\.", belongId + ".");
        } else {
            FastAppLog.error(LOG_TAG, "belongId is null.");
        }
        return serverUrl;
    }

    /**
     * Returns -1 when the system property is missing, empty or not an integer. Otherwise it
     * returns the parsed value.
     */
    private static int getPhoneType() {
        String phoneType = SystemProperties.get("ro.logsystem.usertype", "");
        if (TextUtils.isEmpty(phoneType)) {
            return -1;
        }
        int ret;
        try {
            ret = Integer.parseInt(phoneType);
        } catch (NumberFormatException e) {
            FastAppLog.error(LOG_TAG, "format error, phoneType is error.");
            ret = -1;
        }
        return ret;
    }
}
